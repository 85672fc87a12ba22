/*
 * Deterministic integer mixing routines turn arrays, strings, maps and int pairs into hashes,
 * re-keyed maps, split strings, histograms, buckets and scaled doubles. Each public method stands
 * alone. It copies the public state field into local seed, acc and key variables, updates them per
 * input element with wrapping int arithmetic, and derives each output from a final rotate/xor of
 * those locals. No method assigns a field, so calls can come in any order, and only the current
 * value of state carries across them. Inputs are capped at 32 array elements, 16 by 16 grid cells
 * or 64 characters, and null inputs are handled as empty.
 */
package app.hash32;

import app.hash130.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers; every result depends on {@link #state}.
 */
public final class HashMixer7 {
    /**
     * Only read by the methods here, which copy or xor it into their locals at entry and reread it
     * inside loops; none assigns it, so reassigning it from outside is the one way to change what
     * later calls return.
     */
    public int state = 428341;
    public final long salt;

    /**
     * Assigns the same salt on every construction, so all instances start with identical fields
     * until a caller reassigns state.
     */
    public HashMixer7() {
        salt = 27170321L;
    }

    /**
     * Folds each long to 32 bits, then runs three rounds per element that pull the folded value
     * into seed while acc drops by state every round. Elements are consumed from index count-1
     * down to 0, where count is at most 32. A 40-element array therefore contributes elements
     * 31..0 and never reads 32..39. A null or empty array skips the loop and returns the packed
     * initial locals.
     */
    public long hashLongs(long[] values) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27171310;
        int key = reversed ^ 0x19e99ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // The unsigned shift binds tighter than the xor, so for example 0x0000000100000002L
            // becomes 0x0000000100000003L, and the int cast keeps the low word 3.
            int folded = (int) (value ^ value >>> 32);
            // key & 0x1f keeps the shift distance in 0..31, and the arithmetic shift preserves
            // seed's sign bit.
            seed += seed >> (key & 0x1f);
            key = key - key + (acc - seed) + ((acc ^ seed) - (this.state ^ seed));
            for (int round = 0; round < 3; round++) {
                seed ^= ((key | folded) ^ key & 0x123) + (acc >>> (folded & 0x1f));
                acc -= this.state;
            }
        }
        // Packs two 32-bit words: the parenthesised int is the high word, and acc & 0xffffffffL
        // supplies the low word unsigned. Shift and & bind tighter than ^, so this reads as (hi <<
        // 32) ^ (acc & mask). Without the mask, a negative acc such as -1 would sign-extend and
        // flip every high bit.
        return (long) (Integer.rotateLeft(acc, 28) - key ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and, in each non-null row, at most 16 cells read from the capped right
     * end back to column 0, so a 20-cell row uses columns 15..0. Each cell rebuilds t and seed
     * from acc, key and the cell. One of three updates is then picked by the low two bits of
     * bitCount(cell) ^ acc. A null grid or null row contributes nothing.
     */
    public long hashGrid(int[][] grid) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170888;
        int key = swapped ^ 0x19e9848;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Indexes by the capped width cols, not line.length, so columns past 15 are
                    // never read even in long rows.
                    int cell = grid[row][cols - 1 - col];
                    // Subtraction binds tighter than xor, so this is acc ^ (key - cell).
                    int t = acc ^ key - cell;
                    seed = Integer.reverse(t) ^ key;
                    acc = t + ((key | cell) ^ key & 0x62);
                    // branch is 0..3: 0 shifts key against itself, 1 rescales seed with a multiply
                    // by 443, and 2 or 3 both take the doubling path seed += acc + seed.
                    int branch = (Integer.bitCount(cell) ^ acc) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            seed += acc + seed;
                        } else {
                            seed = (seed >> (acc & 0x1f)) + (seed + key) * 443;
                        }
                    } else {
                        key = key >>> (seed & 0x1f) ^ key;
                    }
                }
            }
        }
        // Same high/low word packing as hashLongs, with a 15-bit rotation of acc in the high word.
        return (long) (Integer.rotateLeft(acc, 15) + key ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Starts from second ^ first ^ state, so the two arguments enter symmetrically except through
     * the factor * first term in the first loop. Four rounds either fold factor * first into mixed
     * or reset factor from twice + mixed. The choice is a signed comparison of state ^ mixed with
     * mixed. A second four-round loop then subtracts masked bits from result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ state;
        int base = 0x19e987f ^ Integer.bitCount(mixed);
        int diff = base - (Integer.reverse(base) ^ base);
        int twice = diff + diff;
        int factor = diff - (diff + twice) * 305;
        for (int round = 0; round < 4; round++) {
            // Signed comparison: the sign bits of state ^ mixed and mixed take part, so the branch
            // taken can change from round to round as mixed changes.
            if ((state ^ mixed) >= mixed) {
                mixed ^= factor * first;
            } else {
                factor = twice + mixed;
            }
        }
        int result = twice - Integer.rotateRight(mixed, state & 0x1f) + mixed;
        Integer.highestOneBit(result);
        Integer.rotateRight(mixed, factor & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Parses as (result | mixed) ^ (result & 0x146); each of the four passes reads the
            // result of the previous pass.
            result -= (result | mixed) ^ result & 0x146;
        }
        // Parses as (rotateLeft(result, 19) + factor) ^ mixed.
        return Integer.rotateLeft(result, 19) + factor ^ mixed;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a lowercase hex tag and
     * whose values are the input values as strings; the input map is only read. The tag comes from
     * locals carried across entries, so the same key can get a different tag depending on its
     * position and on every earlier entry. A null map gives an empty map and a null prefix acts as
     * empty. Null keys or values become "null" through String.valueOf.
     */
    public Map<String, String> saltKeysByHash(Map<String, String> map, String prefix) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170474;
        int key = swapped ^ 0x19e96aa;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            seed ^= key ^ key;
            // Signed comparison of acc - key against the key's String.hashCode. It chooses between
            // updating acc and key together or recomputing seed from state and key.
            if (acc - key <= hash) {
                acc -= seed << (seed & 0x1f);
                key ^= (Integer.lowestOneBit(hash) ^ seed) - (this.state ^ seed);
            } else {
                seed = this.state + key - (Integer.lowestOneBit(seed) ^ key);
            }
            for (int round = 0; round < 4; round++) {
                acc += (key ^ key) + ((acc | seed) ^ acc & 0x2dd);
                seed = seed * acc ^ ((this.state | acc) ^ acc & 0x377);
            }
            int t = key ^ (acc + seed) * 963;
            key = t + ((Integer.bitCount(hash) ^ acc) - (Integer.lowestOneBit(seed) ^ t));
            // toHexString prints the int as unsigned without leading zeros: -1 gives "ffffffff"
            // and 26 gives "1a", so tags run from 1 to 8 characters. If two prefixed keys
            // coincide, put keeps the later value under the first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - key ^ seed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters, read from the last of them back to the first. The
     * caller's seed only enters through mix = seed ^ state, while state is also reread inside the
     * loop. For a 70-character text, characters 63 down to 0 are mixed and 64..69 are ignored.
     * Null or empty text skips the loop and returns the mix of the initial locals.
     */
    public int hashStringSeeded(String text, int seed) {
        int mix = seed ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 27171032;
        int key = bits ^ 0x19e98d8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            acc -= (acc | ch) ^ acc & 0x370;
            for (int round = 0; round < 3; round++) {
                // Parses as mix += ((mix | acc) ^ (mix & 0x294)) - (key >> shift); the three
                // rounds alternate between updating mix and rebuilding acc from key + mix.
                mix += ((mix | acc) ^ mix & 0x294) - (key >> (acc & 0x1f));
                acc = (key + mix) * 995 ^ (Integer.highestOneBit(key) ^ mix);
            }
            key = key - (key - key - (acc >> (state & 0x1f))) - Integer.rotateRight(mix, state & 0x1f);
            // branch is the low two bits of the wrapping product key * state. 1 folds state * mix
            // and a rotated acc into key, 2 and 3 rotate mix by the character into acc, and 0
            // changes neither.
            int branch = 3 & key * state;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateLeft(mix, ch & 0x1f) - (key - mix);
                } else {
                    key += state * mix + Integer.rotateRight(acc, key & 0x1f);
                }
            } else {
                key ^= mix - mix;
            }
        }
        return Integer.rotateLeft(acc, 18) + key ^ mix;
    }

    /**
     * Splits the reversed first 64 characters into consecutive pieces. Each character is appended
     * to the current piece, and the piece is closed when bit 2 of the mixed value is clear.
     * Joining the pieces gives the reverse of s.substring(0, min(length, 64)). For example, "abc"
     * is walked as "cba" and could come back as ["c", "ba"] or ["cba"], depending on state. No
     * piece is empty, and null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170786;
        int key = reversed ^ 0x19e97e2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = acc ^ Integer.rotateLeft(seed, key & 0x1f);
            int u = t + ((t | t) ^ t & 0x333);
            seed = seed + ((key ^ key) - (key >> (state & 0x1f))) - state * u;
            // Compares u rotated by the character's low five bits with the fresh seed. Equality
            // updates key from u - seed and doubles u; otherwise key takes a multiplied mix of
            // seed, key and u.
            if (Integer.rotateLeft(u, ch & 0x1f) == seed) {
                key ^= u - seed;
                u += u;
            } else {
                key ^= (seed + key) * 91 ^ (u + u) * 353;
            }
            // The character enters acc here through its lowest set bit, e.g. 'a' (97) contributes
            // 1 and 'b' (98) contributes 2.
            acc = u + (Integer.lowestOneBit(ch) ^ u ^ Integer.rotateLeft(u, key & 0x1f));
            current.append(ch);
            // & 4 tests a single bit, so a zero result ends the current piece right after this
            // character.
            if (((Integer.rotateLeft(acc, 23) - key ^ seed) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes characters after the last boundary, so every processed character lands in
        // exactly one piece.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns a new array of min(length, 32) doubles in input order; the input array is only read.
     * Each element is multiplied by a factor in 1..128 and divided by |key| + 1. key evolves per
     * element from the low 32 bits of that element's bit pattern. Because both factor and divisor
     * are positive and finite, NaN stays NaN, infinities keep their sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170497;
        int key = bits ^ 0x19e96c1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for 1.0
            // (0x3FF0000000000000) that is 0, so only the low mantissa bits reach the mix.
            int low = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 3; round++) {
                int sum = seed + low;
                acc = acc ^ state ^ sum;
                seed ^= key * key - (seed - key);
            }
            key ^= ((acc | state) ^ acc & 0x268) + (Integer.highestOneBit(key) ^ acc);
            int shifted = acc + (seed >> (low & 0x1f));
            for (int round = 0; round < 3; round++) {
                seed = this.state + key - (seed ^ low);
                key -= (key | shifted) ^ key & 0x3d8;
            }
            acc = shifted + (Integer.highestOneBit(key) ^ seed ^ (shifted ^ shifted));
            // (bits & 0x7f) + 1.0 lies in 1..128, and Math.abs((double) key) + 1.0 is at least 1.
            // Casting before abs keeps key = Integer.MIN_VALUE positive (2147483649.0). Example:
            // low bits 0x05 and key = -3 scale 2.0 by 6 / 4 to 3.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 2) ^ seed ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Walks the same capped 16 by 16 region as hashGrid, rows forward and cells from the capped
     * right end back. Each cell first updates key, then picks one of two formulas for t by
     * comparing seed + seed with acc. The cell reaches the state only as the shift distance acc >>
     * (cell & 0x1f), so cells with the same low five bits, e.g. 3 and 35, mix identically. Three
     * wrapping multiply rounds end each cell.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170611;
        int key = bits ^ 0x19e9733;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][cols - 1 - col];
                    // Parses as (key * acc) ^ (key >>> (seed & 0x1f)); the unsigned shift fills
                    // with zeros regardless of key's sign.
                    key = key * acc ^ key >>> (seed & 0x1f);
                    int t;
                    // Compares doubled seed with acc; the else path rebuilds t from state, acc and
                    // a multiplied sum without touching seed.
                    if (seed + seed != acc) {
                        seed += acc + seed;
                        t = acc ^ key * key + acc * seed;
                    } else {
                        t = acc + (((this.state | acc) ^ acc & 0x250) + (seed + acc) * 353);
                    }
                    int u = (t | seed) ^ t & 0x2ef;
                    int v = seed - state * seed;
                    acc = u + (t + state) + v;
                    seed = v - (acc >> (cell & 0x1f));
                    Integer.bitCount(cell);
                    for (int round = 0; round < 3; round++) {
                        // Each pass computes (key + key) * 799 - (acc + acc) * 579 from the acc
                        // left by the previous pass, with all products wrapping.
                        acc += (key + key) * 799 - (acc + acc) * 579;
                    }
                }
            }
        }
        // High word is (rotateLeft(acc, 6) + key) ^ seed and low word is acc unsigned, packed as
        // in hashLongs.
        return (long) (Integer.rotateLeft(acc, 6) + key ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with state and needs no loop over input. Four rounds with next counting 3 down
     * to 0 grow mixed from state's bit reversal and a rotated base. Folded, delta and joined then
     * feed result. One of four final adjustments is picked by two bits of base, read at a shift
     * set by folded.
     */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int base = mixed - (Integer.reverse(mixed) ^ 0x19e9929);
        for (int next = 3; next >= 0; next--) {
            int t = mixed + (Integer.reverse(state) ^ mixed);
            // Parses as t + ((t - next) ^ rotateRight(base, 9)), so the countdown value 3, 2, 1, 0
            // is subtracted before the xor.
            mixed = t + (t - next ^ Integer.rotateRight(base, 9));
        }
        int folded = mixed ^ value ^ 0x19e9929;
        int delta = base - value;
        int joined = folded | value;
        int result = delta - ((base ^ folded) + base * delta) - (folded & 0x144 ^ joined);
        // Parses as (base >> (folded & 0x1f)) & 3. 0 adds a shifted and rotated result term, 1
        // xors a shifted base, 2 adds a reversed and multiplied term, and 3 folds joined into
        // folded.
        int branch = base >> (folded & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        base = (base ^ base) - (value ^ result);
                    } else {
                        folded ^= folded & 0x279 ^ joined;
                    }
                } else {
                    result += (Integer.reverse(folded) ^ result) + (value + folded) * 529;
                }
            } else {
                result ^= (base << (result & 0x1f)) - Integer.rotateRight(base, state & 0x1f);
            }
        } else {
            int shift = base & 0x1f;
            result += result >>> shift ^ Integer.rotateRight(base, shift);
        }
        // Parses as (rotateLeft(folded, 6) + base) ^ result.
        return Integer.rotateLeft(folded, 6) + base ^ result;
    }

    /**
     * Has the same output length, order and scaling rule as scaleDoubles, with a different
     * per-element mix. Three terms built from acc, sum and the element's low 32 bits are folded
     * into seed. key is then refreshed, and a signed comparison against 28 picks between enlarging
     * acc and key or adjusting seed.
     */
    public double[] weightDoubles(double[] values) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170516;
        int key = bits ^ 0x19e96d4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // A fresh three-slot array for each element; slots 0 and 1 depend on the element's low
            // bits, while slot 2 depends only on sum.
            int[] terms = new int[3];
            int low = (int) Double.doubleToLongBits(values[idx]);
            int sum = key + (acc + key);
            terms[0] = acc >>> (low & 0x1f);
            terms[1] = sum * low;
            terms[2] = (sum + sum) * 173;
            for (int term = 0; term < 3; term++) {
                // Each pass doubles seed, cancels acc and adds one term, so seed becomes 2 * seed
                // + term three times in a row with wrapping.
                seed += seed - acc + (terms[term] + acc);
            }
            key = Integer.rotateRight(sum, sum & 0x1f) + (seed + acc);
            // Parses as key ^ (key & 0x1dd), which equals key & ~0x1dd, compared signed with 28,
            // so every negative key takes the else path.
            if (((key | key) ^ key & 0x1dd) > 28) {
                acc += key * acc;
                key += (low + seed) * 973 ^ acc + seed;
            } else {
                seed = seed + key - (acc + acc);
            }
            acc ^= (key << (acc & 0x1f)) + (key - acc);
            // Same 1..128 over |key| + 1 scaling as scaleDoubles, here with a 13-bit rotation of
            // acc.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 13) + key ^ seed) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Starts from second ^ first ^ state. After that, second is never used again, while first sets
     * the rotation in the first loop and enters the result through first * key, a subtraction and
     * its byte-swapped form. Two rounds rebuild acc and feed it into mixed. A two-step countdown
     * may then adjust t before it is rotated into the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int bits = Integer.bitCount(mixed);
        int acc = 27170417;
        int key = bits ^ 0x19e9671;
        for (int round = 0; round < 2; round++) {
            acc ^= Integer.reverseBytes(key) ^ acc ^ Integer.rotateLeft(acc, first & 0x1f);
            // Parses as mixed += (mixed >>> round) ^ (acc - round); round is 0 then 1, so the
            // first pass adds mixed ^ acc unshifted.
            mixed += mixed >>> (round & 0x1f) ^ acc - round;
        }
        int t = acc - (key + acc - ((acc | key) ^ acc & 0xae));
        int result = first * key ^ mixed - first + (mixed ^ Integer.reverseBytes(first));
        // countdown takes 2 then 1. A signed comparison of reverseBytes(countdown) ^ t with
        // countdown decides whether t is kept or xored with bitCount(countdown).
        for (int countdown = 2; countdown > 0; countdown--) {
            if ((Integer.reverseBytes(countdown) ^ t) < countdown) {
                result ^= t - t;
            } else {
                t = Integer.bitCount(countdown) ^ t;
            }
        }
        // Parses as result ^ (rotateLeft(t, 29) + key).
        return result ^ Integer.rotateLeft(t, 29) + key;
    }

    /**
     * Returns min(length, 32) running totals in input order. Each element updates seed, acc and
     * key, packs them into a 64-bit value as hashLongs does, and adds it to total. For packed
     * values p0, p1, p2 the output is [p0, p0 + p1, p0 + p1 + p2]. Null or empty input gives an
     * empty array.
     */
    public long[] runningHashes(int[] values) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170870;
        int key = swapped ^ 0x19e9836;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = seed - (Integer.rotateRight(seed, value & 0x1f) - (acc ^ acc));
            acc ^= key + value + ((this.state | t) ^ t & 0x16d);
            // Signed comparison of key ^ t with acc; when it holds, key and acc are both
            // reshuffled, and otherwise they keep this step's values.
            if ((key ^ t) >= acc) {
                key ^= (t + t) * 141 + (acc >> (t & 0x1f));
                acc = (t ^ value) - (acc >>> (acc & 0x1f));
            } else {
                Integer.lowestOneBit(t);
            }
            seed = (key | value) ^ key & 0x1fc;
            // The long cast before << 32 keeps the high word, and the total wraps on long overflow
            // without any error.
            total += (long) (Integer.rotateLeft(acc, 12) ^ seed ^ key) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Maps each of at most 32 values to one int in input order. seed, acc and key carry over
     * between elements, so output i depends on every earlier value as well as value i. Two rounds
     * advance acc and key before the value is read. The value then enters through its bitCount, a
     * product with u and the final acc.
     */
    public int[] mapInts(int[] values) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170583;
        int key = reversed ^ 0x19e9717;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                acc = (acc + seed) * 991;
                key ^= (seed + acc) * 383 - (Integer.highestOneBit(seed) ^ key);
            }
            // (acc | acc) ^ acc & 0x38b equals acc & ~0x38b, and the bitCount of the value is
            // xored with acc before both are subtracted.
            int t = acc - (((acc | acc) ^ acc & 0x38b) + (Integer.bitCount(value) ^ acc));
            int u = key ^ Integer.rotateRight(t, key & 0x1f);
            acc = t - (value * u ^ Integer.rotateLeft(t, seed & 0x1f));
            key = u - u * seed;
            // Parses as (rotateLeft(acc, 24) + key) ^ seed; seed keeps the value it had when the
            // element started.
            result[idx] = Integer.rotateLeft(acc, 24) + key ^ seed;
        }
        return result;
    }

    /**
     * Mixes one int with state and needs no input loop. Three terms drawn from value ^ state and a
     * byte-swapped accumulator are subtracted from acc, each together with key. One of two result
     * formulas is then chosen by whether the wrapping product folded * sum equals 18. A masked
     * tail is subtracted after a 10-bit rotation.
     */
    public int mixInt(int value) {
        int[] terms = new int[3];
        int mixed = state ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x19e97c3;
        // Subtraction binds first, so this is 0x19e97c3 ^ (-(acc + 27170755)).
        int key = 0x19e97c3 ^ acc - acc - (acc + 27170755);
        terms[0] = mixed + mixed;
        terms[1] = (mixed | key) ^ mixed & 0x238;
        terms[2] = state + acc;
        for (int term = 0; term < 3; term++) {
            acc -= terms[term] + key;
        }
        int sum = acc + (key + mixed - (key ^ Integer.bitCount(state)));
        int folded = sum ^ mixed;
        int result;
        // When the product is 18 the rotate-and-multiply formula is used; every other product
        // takes the shift form.
        if (folded * sum != 18) {
            result = mixed - value ^ (folded << (mixed & 0x1f) ^ sum);
        } else {
            result = Integer.rotateLeft(sum, value & 0x1f) + (sum + mixed) * 979 + folded;
        }
        int tail = sum + ((result | mixed) ^ result & 0x3df ^ ((sum | result) ^ sum & 0x326));
        return Integer.rotateLeft(result, 10) - tail ^ mixed;
    }

    /**
     * Splits the reversed first 64 characters into pieces and returns them as an array. Joining
     * the array gives the reverse of the capped prefix. seed changes only on characters where
     * ((acc + ch) * 209) & 3 is zero, while acc is rebuilt each step as (seed + ch) * 13. Null or
     * empty input gives a zero-length array.
     */
    public String[] splitReversed(String s) {
        int seed = this.state;
        Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 27171258;
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            if (((acc + ch) * 209 & 3) == 0) {
                seed -= (seed | ch) ^ seed & 0x37e;
            }
            int t = seed ^ ch;
            acc = (seed + ch) * 13;
            current.append(ch);
            // Parses as seed ^ (rotateLeft(acc, 8) - t); masking with 5 means a piece ends only
            // when bits 0 and 2 are both clear.
            if (((seed ^ Integer.rotateLeft(acc, 8) - t) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // With a presized array, toArray fills and returns that array in list order, so an empty
        // list gives a zero-length array rather than null.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Has the same map contract as saltKeysByHash: a new insertion-ordered map, prefix + key +
     * lowercase hex tag, values through String.valueOf, and an empty map for null input. The tag
     * is computed from seed, acc, key and state as they evolve per entry. For a given state, the
     * n-th entry therefore receives the same tag on every call.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170355;
        int key = reversed ^ 0x19e9633;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = acc ^ Integer.rotateRight(seed, seed & 0x1f);
            int u = t + (Integer.reverse(t) ^ key);
            // The first branch runs exactly when key is negative and state & 0x1f is nonzero. A
            // shift of 1..31 then makes the unsigned result non-negative; a zero shift leaves both
            // sides equal.
            if (key >>> (state & 0x1f) > key) {
                int zero = u ^ u;
                key = zero - (u * state ^ (zero ^ seed));
            } else {
                key += u - state - u * state;
            }
            int v = seed ^ ((state | u) ^ u & 0x301);
            seed = v + (u - v);
            for (int round = 0; round < 3; round++) {
                // Each pass adds key rotated by u's low five bits, then u loses u + (seed ^ (key ^
                // round)) with round 0, 1, 2.
                key += Integer.rotateLeft(key, u & 0x1f);
                u -= u + seed ^ (key ^ round);
            }
            acc = u ^ key >> (this.state & 0x1f);
            // The tag prints (rotateLeft(acc, 4) - key) ^ seed in unsigned hex, 1 to 8 characters.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - key ^ seed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 tags into an insertion-ordered map keyed by the trimmed tag plus a hex
     * suffix from "0" to "1f". The suffix depends on state carried across positions, so one tag
     * can appear under several names. Different tags can also merge: "a" with suffix "10" and "a1"
     * with suffix "0" both give "a10". Null tags hash as 0 and use an empty base; a null array
     * gives an empty map.
     */
    public Map<String, Integer> countTags(String[] tags) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170750;
        int key = bits ^ 0x19e97be;
        int count = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String tag = tags[idx];
            int hash;
            if (tag == null) {
                hash = 0;
            } else {
                hash = tag.hashCode();
            }
            key -= ((seed | key) ^ seed & 0x189) - Integer.rotateLeft(key, seed & 0x1f);
            int t = Integer.bitCount(seed) ^ key ^ acc * acc ^ acc;
            seed = (t + state ^ t) - ((key | t) ^ key & 0x220);
            acc = t - (seed * hash + (seed + key));
            // Parses as (key >> (hash & 0x1f)) & 3. 0 subtracts acc ^ seed, 1 xors in state and
            // acc, 2 rebuilds key from state + acc, and 3 adds a rotated acc.
            int branch = key >> (hash & 0x1f) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seed = Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            key += Integer.rotateLeft(acc, key & 0x1f);
                        }
                    } else {
                        key = (state + acc) * 819;
                    }
                } else {
                    key ^= state ^ acc ^ (seed ^ acc);
                }
            } else {
                key -= acc ^ seed;
            }
            // & 0x1f limits the suffix to 0..31, printed as one or two hex digits, e.g. 5 gives
            // "5" and 26 gives "1a". Trimming happens after hashing, so " a" and "a" hash
            // differently yet share the base "a".
            String name = (tag == null ? "" : tag.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + key ^ seed) & 0x1f);
            // The first sighting of a name stores 1 and each later one stores previous + 1. put on
            // an existing key keeps its first-insertion position.
            Integer previous = counts.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    /**
     * Mixes one int with state and has no loop. A byte-swapped and offset copy of value ^ state
     * produces t, u, v and w in sequence. One of two result formulas is chosen by whether mixed *
     * v == mixed under wrapping. That equality holds when mixed is 0 or v is 1, and also in cases
     * such as mixed = 0x80000000 with any odd v.
     */
    public int foldInt(int value) {
        int mixed = this.state ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0x19e97ae;
        // Parses as swapped ^ (swapped + 27170734).
        int t = swapped ^ swapped + 27170734;
        int u = 27170734 - value - (t - this.state);
        int v = t - Integer.rotateLeft(t, u & 0x1f);
        int w = u - (Integer.bitCount(this.state) ^ u ^ v + mixed);
        int result;
        if (mixed * v == mixed) {
            result = (w - w ^ mixed) + (((v | state) ^ v & 0x33c) + (state + w));
        } else {
            result = v * value - Integer.rotateRight(mixed, value & 0x1f);
        }
        // Parses as result ^ (rotateLeft(w, 10) + v).
        return result ^ Integer.rotateLeft(w, 10) + v;
    }

    /**
     * Has the same map contract as saltKeysByHash. The key's hashCode drives four rounds over t,
     * and a branch on the low two bits of seed * seed picks how u is adjusted. key is then
     * recomputed from acc rotated by u, so each entry's key feeds the next entry's starting t.
     */
    public Map<String, String> hashKeysWithSalt(Map<String, String> map, String prefix) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27171095;
        int key = swapped ^ 0x19e9917;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = key + (acc + acc + (Integer.reverse(this.state) ^ key));
            for (int round = 0; round < 4; round++) {
                // acc is overwritten with t - hash on every round, so after the loop it holds the
                // third-round t (before its final decrement) minus hash.
                acc = t - hash;
                t -= (this.state + t) * 115;
            }
            // Parses as t ^ (((t | hash) ^ (t & 0x3b2)) + acc * hash).
            int u = t ^ ((t | hash) ^ t & 0x3b2) + acc * hash;
            acc ^= acc * u;
            int branch = seed * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (acc + hash) * 139 ^ this.state * seed;
                        } else {
                            acc = Integer.rotateRight(acc, u & 0x1f);
                        }
                    } else {
                        u = this.state + acc;
                    }
                } else {
                    u += Integer.rotateLeft(acc, u & 0x1f) + (seed - u);
                }
            } else {
                u += seed * acc + (hash ^ seed);
            }
            key = Integer.rotateRight(acc, u & 0x1f);
            // The tag prints rotateLeft(acc, 1) ^ seed ^ key in unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ seed ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one int per element, in order, from seed, acc and key carried across positions. Two
     * rounds cross-feed seed and key. A middle step derives t and replaces seed with t shifted
     * right by acc's low five bits. Three countdown rounds (3, 2, 1) then fold seed into key and
     * key squared into acc.
     */
    public int[] transformInts(int[] values) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170592;
        int key = reversed ^ 0x19e9720;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                seed += (acc ^ acc) - (key ^ seed);
                key -= (key + seed) * 303;
            }
            int t = seed - ((seed + acc) * 847 + key * acc);
            key -= ((acc | state) ^ acc & 0x8a) - (state + t);
            // Arithmetic shift: a negative t stays negative, and a shift of 31 leaves seed as 0 or
            // -1.
            seed = t >> (acc & 0x1f);
            for (int round = 3; round > 0; round--) {
                key += Integer.reverse(seed) ^ seed;
                acc ^= key * key + ((seed | round) ^ seed & 0x8e);
            }
            // Parses as (rotateLeft(acc, 31) - key) ^ seed; a left rotation by 31 equals a right
            // rotation by 1.
            result[idx] = Integer.rotateLeft(acc, 31) - key ^ seed;
        }
        return result;
    }

    /**
     * Emits one character for each of the first 64 positions, in forward order. acc starts from
     * the bit-reversed state and is reduced by a rotation of itself each step. u is rebuilt from
     * acc * seed and run through four subtract rounds before the output character is derived. Null
     * or empty input gives an empty string.
     */
    public String encodeChars(String s) {
        int seed = this.state;
        int acc = 0x19e9681 ^ Integer.reverse(seed);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int t = acc * seed;
            acc -= Integer.rotateLeft(acc, seed & 0x1f);
            int u = t + t * seed;
            for (int round = 0; round < 4; round++) {
                acc -= Integer.reverse(seed) ^ seed ^ Integer.rotateLeft(u, this.state & 0x1f);
                u -= seed * acc;
            }
            seed ^= u - u;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(u + (seed + seed), 2) - acc ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the reversed first 64 characters into pieces, as splitReversed does, but a piece ends
     * only when the low three bits of the mixed value are all clear. Each character sets the shift
     * distance of acc and is or-ed into u. Four rounds then update u or key by a signed
     * comparison, and three more fold u and seed into key.
     */
    public String[] splitTokens(String s) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170562;
        int key = bits ^ 0x19e9702;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // Only the character's low five bits set the shift, so 'a' (97) and 'A' (65) both
            // shift acc by 1.
            int t = (acc << (ch & 0x1f)) - ((this.state | seed) ^ seed & 0x29f);
            int u = t & 0x47 ^ (t | ch) ^ key;
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(seed) ^ seed) >= key) {
                    u ^= u - ch + key * key;
                } else {
                    key += seed + key - (key + u);
                }
            }
            for (int round = 0; round < 3; round++) {
                key ^= ((u | seed) ^ u & 0xaf) - (seed + seed) * 469;
            }
            key = (key + seed) * 177 + (seed ^ state);
            acc = u - ((state | key) ^ key & 0x356);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ seed ^ key) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like hashStringSeeded, it xors the caller's seed with state and reads the first 64
     * characters from last to first. Each character contributes its bit reversal, and four
     * countdown passes fold acc or a multiplied t into mix. When state is nonzero, key and mix are
     * rebuilt at the end of every character.
     */
    public int hashStringKeyed(String text, int seed) {
        int mix = seed ^ this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 27170989;
        int key = swapped ^ 0x19e98ad;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // key cancels, so t is the character's bit reversal: 'A' (0x41) has bits 0 and 6 set
            // and gives 0x82000000.
            int t = key ^ (Integer.reverse(ch) ^ key);
            acc = t >> (ch & 0x1f) ^ mix + ch;
            for (int next = 3; next >= 0; next--) {
                // Four passes with next = 3..0. When the wrapping product state * t is below acc,
                // mix is xored with mix ^ acc; otherwise it is xored with (t + next) * 685.
                mix ^= this.state * t < acc ? (mix ^ acc) - (acc ^ acc) : (t + next) * 685;
            }
            key = t ^ (t * acc ^ (Integer.reverseBytes(this.state) ^ t));
            // (mix ^ state) != mix holds exactly when state is nonzero, so with state == 0 only
            // the else path runs.
            if ((mix ^ state) != mix) {
                key = mix * acc - ((state | mix) ^ mix & 0x20);
                mix = (acc >>> (mix & 0x1f)) - (mix + key) * 415;
            } else {
                acc -= acc - acc;
            }
        }
        return Integer.rotateLeft(acc, 11) + key ^ mix;
    }

    /**
     * Has the same map contract as saltKeysByHash. key is scaled from state each entry, acc takes
     * in the key's hashCode times 427, and seed is rebuilt from acc, key, hash and state before
     * the tag is printed.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27170513;
        int key = bits ^ 0x19e96d1;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The loop starts at next = 0 and stops after decrementing, so its body runs exactly
            // once per entry.
            for (int next = 0; next >= 0; next--) {
                if ((Integer.highestOneBit(acc) ^ acc) < next) {
                    acc ^= acc * acc;
                } else {
                    seed -= ((acc | key) ^ acc & 0x336) + Integer.rotateRight(key, key & 0x1f);
                }
            }
            key = (key + state) * 759;
            acc += seed - key ^ (acc + hash) * 427;
            // Holds only when acc equals state ^ 4; key is then reset to seed + state before seed
            // is recomputed.
            if ((state ^ acc) == 4) {
                Integer.rotateLeft(acc, hash & 0x1f);
                key = seed + this.state;
            }
            // Parses as ((acc >>> (key & 0x1f)) + (key - hash)) ^ ((acc ^ state) - (state + acc) *
            // 309).
            seed = (acc >>> (key & 0x1f)) + (key - hash) ^ (acc ^ state) - (state + acc) * 309;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ seed ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into pieces, ending a piece when the low three bits
     * of the mixed value are clear. The character enters seed through (key + ch) * 771. A single
     * pass then either lowers acc or raises key, depending on a rotated seed compared with acc.
     */
    public String[] splitSegments(String s) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170820;
        int key = swapped ^ 0x19e9804;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = seed + ((key + key) * 559 ^ this.state * acc);
            seed = t ^ (key + ch) * 771 - t * t;
            // Runs once with next = 0, like the single-pass loop in tagKeys.
            for (int next = 0; next >= 0; next--) {
                if (Integer.rotateRight(seed, this.state & 0x1f) < acc) {
                    acc -= (seed + seed) * 67 + ((key | ch) ^ key & 0x93);
                } else {
                    key += seed - key ^ ((seed | next) ^ seed & 0x60);
                }
            }
            // Xors key with its own bitCount, key itself and acc's bitCount xored with acc, all
            // with wrapping int values.
            key ^= Integer.bitCount(key) ^ key ^ (Integer.bitCount(acc) ^ acc);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 26) - key ^ seed) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts up to 32 values into buckets 0..9 of a TreeMap, iterating from the last capped element
     * to the first. Each list stores value ^ acc, not the raw value. Keys come out ascending, each
     * list keeps processing order, and only buckets that received a value exist. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int seed = this.state;
        int acc = 0x19e96d0 ^ Integer.reverse(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            // Resets acc to -state at the start of every element, so with the initial state 428341
            // acc becomes -428341.
            acc -= acc + state;
            int t = (seed ^ acc) + (acc >>> (value & 0x1f));
            // Parses as (seed >>> (state & 0x1f)) & 3, giving 0..3 to pick which of acc or seed is
            // updated.
            int branch = seed >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seed += t + seed ^ seed * t;
                        } else {
                            acc = acc * acc ^ t - value;
                        }
                    } else {
                        acc -= t - state;
                    }
                } else {
                    acc -= seed;
                    acc -= (seed + seed) * 159;
                }
            } else {
                acc = (t >> (acc & 0x1f)) - (acc + state);
            }
            seed -= acc + value - (state + acc) * 833;
            // Clearing the sign bit keeps the remainder in 0..9, e.g. -7 becomes 0x7ffffff9 =
            // 2147483641, which gives bucket 1; a plain -7 % 10 would be -7.
            int bucket = ((Integer.rotateLeft(t ^ (acc ^ state), 26) ^ seed ^ acc) & 0x7fffffff) % 10;
            // Lists are created on first use, so a bucket key appears only once a value lands in
            // it.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters in forward order, one output character each. On each step,
     * seed rotated by its own low five bits is compared signed with acc, which picks between
     * moving acc and seed or growing key. key is then shifted by t's low five bits, and the
     * character is subtracted into acc.
     */
    public String encodeForward(String s) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27171029;
        int key = swapped ^ 0x19e98d5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            if (Integer.rotateRight(seed, seed & 0x1f) < acc) {
                int shifted = key >> (this.state & 0x1f);
                int mixed = seed ^ key;
                acc += shifted ^ mixed;
                seed ^= (seed << (ch & 0x1f)) + mixed;
            } else {
                key += seed + seed + key * seed;
            }
            int t = acc + (acc + acc - (Integer.reverse(key) ^ key));
            int shift = t & 0x1f;
            key -= (key << shift) - t * key;
            int u = key << shift;
            seed ^= Integer.rotateRight(u, u & 0x1f);
            int v = u + ((u | key) ^ u & 0x133);
            acc = v - (ch + seed - key * v);
            // The six-bit mask plus 32 gives characters from space (32) to underscore (95), and
            // the output has exactly one character per processed input character.
            out.append((char) (((Integer.rotateLeft(acc, 18) + key ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns 16 counters. For each of the first 64 characters, one counter chosen by the mix
     * grows by (key & 3) + 1, which is 1 to 4. The counts therefore sum to between len and 4 *
     * len, not to the character count. Null or empty input gives all zeros.
     */
    public int[] histogram16(String s) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170352;
        int key = reversed ^ 0x19e9630;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // Three passes with next = 2, 1, 0; the comparison uses seed ^ seed against key to
            // choose between doubling key and reshifting seed.
            for (int next = 2; next >= 0; next--) {
                if ((seed ^ seed) <= key) {
                    key = (key + key) * 727;
                } else {
                    seed ^= (seed << (next & 0x1f)) + (seed - acc);
                }
            }
            int t = acc ^ ch;
            if (t > seed) {
                acc = seed ^ seed ^ t ^ acc;
            } else {
                Integer.reverseBytes(ch);
            }
            seed = Integer.bitCount(key + acc) ^ key ^ this.state * key;
            key = (key ^ acc) + Integer.rotateLeft(seed, seed & 0x1f);
            // Clearing the sign bit before % 16 keeps the index in 0..15 even when the mixed int
            // is negative.
            counts[((Integer.rotateLeft(acc, 11) ^ seed ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Has the same map contract as saltKeysByHash. Each entry mixes the key's hashCode into t
     * through seed, advances acc by a rotation of itself, runs two multiply rounds on t and
     * rebuilds seed from t. Tags therefore depend on both the key text and the entry's position.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170981;
        int key = reversed ^ 0x19e98a5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = seed - name.hashCode() * seed;
            int shift = key & 0x1f;
            acc -= Integer.rotateRight(acc, shift) - (Integer.highestOneBit(acc) ^ key);
            for (int round = 0; round < 2; round++) {
                t -= (acc + t) * 511;
            }
            // Parses as t ^ (rotateRight(t, shift) - (lowestOneBit(key) ^ key)).
            seed = t ^ Integer.rotateRight(t, shift) - (Integer.lowestOneBit(key) ^ key);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ seed ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds each long to 32 bits as hashLongs does and walks at most 32 elements from index
     * count-1 down to 0. A rotated comparison of t with acc first chooses how acc or seed moves.
     * After acc and key are rebuilt, one of four updates is picked by the low two bits of acc ^
     * key. The result is packed into high and low words.
     */
    public long hashLongsReversed(long[] values) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170687;
        int key = swapped ^ 0x19e977f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = key - (seed + seed);
            // Signed comparison of t rotated right by state's low five bits against acc.
            if (Integer.rotateRight(t, this.state & 0x1f) >= acc) {
                acc += (acc + t) * 485;
                seed ^= seed - seed;
            } else {
                seed += acc << (acc & 0x1f);
            }
            int u = acc ^ (acc + acc) * 29;
            int v = u - ((u >> (u & 0x1f)) - (Integer.highestOneBit(folded) ^ t));
            acc = v + (this.state + v) * 805;
            int shift = acc & 0x1f;
            key = Integer.rotateLeft(t, shift);
            // 0 folds seed into key, 1 subtracts seed + key from acc, 2 xors a masked key and
            // state + seed into seed, and 3 recomputes key by rotating acc.
            int branch = (acc ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = folded + key - (Integer.reverseBytes(acc) ^ seed);
                        } else {
                            key = Integer.rotateRight(acc, shift);
                        }
                    } else {
                        seed ^= (key | key) ^ key & 0x6b ^ this.state + seed;
                    }
                } else {
                    acc -= seed + key;
                }
            } else {
                key ^= key + seed ^ seed * key;
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ seed ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes the pair with state over three rounds, then runs Euclid's algorithm on two positive
     * longs built from the inputs' magnitudes plus offsets from the mix. The resulting gcd is
     * xored with the mixed ints. The gcd depends on both magnitudes, so the result depends on
     * first and second beyond the xor at the start.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 27171028;
        int key = swapped ^ 0x19e98d4;
        for (int round = 0; round < 3; round++) {
            acc -= acc * first;
            mixed ^= (key ^ state) + (acc + state) * 581;
        }
        int t = key ^ mixed * key - (mixed ^ key);
        int shifted = mixed << (state & 0x1f);
        int u = shifted + (mixed - state + (shifted + t) * 149);
        int v = mixed + (t * u ^ mixed - state);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (v &
        // 0xff) + 1 puts x at least 1 above |first|, and y is built the same way.
        long x = Math.abs((long) first) + (v & 0xff) + 1L;
        // Example: first = 0, second = 0, v & 0xff = 3 and u & 0xff = 5 give x = 4 and y = 6.
        // Euclid then reduces (4, 6) to (6, 4), (4, 2) and (2, 0), so x = 2.
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int terms are sign-extended when xored into the long gcd, so a negative int
        // expression sets all 32 high bits of the result.
        return x ^ (v ^ Integer.rotateLeft(u, 25) ^ t);
    }

    /**
     * Splits the reversed first 64 characters into pieces that end when bits 0 and 2 of the mixed
     * value are both clear. Three passes subtract the character and a rotated key from seed. acc
     * is then rebuilt from u and state. Joining the pieces gives the reversed capped prefix, and
     * null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27171246;
        int key = swapped ^ 0x19e99ae;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = acc - (Integer.highestOneBit(this.state) ^ seed);
            int u = t + (key << (key & 0x1f) ^ (Integer.reverse(t) ^ t));
            for (int next = 2; next >= 0; next--) {
                seed = seed - ch - Integer.rotateLeft(key, next & 0x1f);
            }
            acc = u - (u * state + (key - state));
            // Parses as (0 - (acc ^ (acc & 0x240))) ^ (0 ^ (lowestOneBit(ch) ^ key)), so seed is
            // rebuilt from acc, the character's lowest set bit and key.
            seed = (seed ^ seed) - ((acc | acc) ^ acc & 0x240) ^ (key - key ^ (Integer.lowestOneBit(ch) ^ key));
            current.append(ch);
            if (((Integer.rotateLeft(acc, 18) ^ seed ^ key) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Has the same output length, order and 1..128 scaling as scaleDoubles, but the divisor is
     * |acc| + 1. acc and u are rebuilt each element from seed and state. Two rounds then xor u
     * with its bitCount and add a byte-swapped state ^ acc to seed.
     */
    public double[] dampDoubles(double[] values) {
        int seed = this.state;
        int acc = 0x19e9646 ^ Integer.reverseBytes(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Parses as ((acc | seed) ^ (seed & 0xdf)) ^ rotateRight(seed, state & 0x1f).
            int t = (acc | seed) ^ seed & 0xdf ^ Integer.rotateRight(seed, this.state & 0x1f);
            int u = seed >>> (t & 0x1f);
            acc = t ^ Integer.rotateLeft(seed, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                u ^= Integer.bitCount(u);
                seed += Integer.reverseBytes(this.state) ^ acc;
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(u, 14) ^ seed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Returns 10 counters. For each of the first 64 characters in forward order, one counter
     * chosen by the mix grows by 1 to 4. The choice follows a branch on the low two bits of key *
     * seed that adjusts seed or acc. Null or empty input gives all zeros.
     */
    public int[] histogram10(String s) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170657;
        int key = swapped ^ 0x19e9761;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            acc += Integer.bitCount(key) ^ seed;
            int t = seed + ((seed | ch) ^ seed & 0x346 ^ Integer.rotateRight(key, this.state & 0x1f));
            seed = t + ((t | state) ^ t & 0x378);
            int branch = key * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seed += Integer.rotateLeft(seed, state & 0x1f);
                        } else {
                            seed ^= (ch + key) * 963 - (Integer.bitCount(acc) ^ seed);
                        }
                    } else {
                        seed ^= (acc | acc) ^ acc & 0x8b;
                    }
                } else {
                    // Arithmetic shift: acc keeps its sign, so a negative acc stays negative and
                    // tends toward -1 for large shifts.
                    acc >>= key & 0x1f;
                }
            } else {
                seed -= state + key;
            }
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            counts[((Integer.rotateLeft(acc, 4) ^ seed ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(length, 32) running totals in input order, like runningHashes, with a different
     * per-element mix. Each value is or-ed into seed. acc then takes a multiplied sum of value +
     * seed and acc + key. The packed high/low word of the new locals is added to mix, which wraps
     * on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170796;
        int key = reversed ^ 0x19e97ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long mix = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            seed += key & 0x37f ^ (key | value);
            key = (acc | seed) ^ acc & 0x124;
            for (int round = 0; round < 2; round++) {
                seed -= seed ^ seed ^ (Integer.highestOneBit(seed) ^ acc);
                key += acc;
            }
            // Parses as acc ^ (((value + seed) * 761) ^ ((acc + key) * 183)).
            acc ^= (value + seed) * 761 ^ (acc + key) * 183;
            mix += (long) (Integer.rotateLeft(acc, 18) + key ^ seed) << 32 ^ acc & 0xffffffffL;
            out[idx] = mix;
        }
        return out;
    }

    /**
     * Mixes the pair with state and picks base and key by comparing the wrapping (key + key) * 517
     * with mixed. It then runs Euclid's algorithm on |first| and |second| raised by offsets of
     * 1..256 taken from shifted and base. The gcd is xored with v, shifted and a rotated base,
     * with the int terms sign-extended to long.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ state;
        int key = Integer.bitCount(mixed) ^ 0x19e999f;
        int base;
        if ((key + key) * 517 > mixed) {
            // rotateRight by 31 equals rotateLeft by 1, so base is 27171231 minus twice mixed
            // rotated left by one bit.
            base = 27171231 - (Integer.rotateRight(mixed, 31) + Integer.rotateRight(mixed, 31));
            key -= ((key | mixed) ^ key & 0x303) + (mixed ^ Integer.highestOneBit(key));
        } else {
            base = 0x19e999f ^ key - first - key * first;
        }
        int product = base * key;
        int t = key + (base + key) * 839;
        int u = t ^ state * t + (product + first) * 567;
        int shifted = u >> (u & 0x1f);
        int v = u + (base ^ u);
        // As in gcdMix, x and y start at least 1 above the magnitudes, e.g. first = 5 with shifted
        // & 0xff = 0 gives x = 6.
        long x = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        return x ^ (v ^ (shifted ^ Integer.rotateLeft(base, 7)));
    }

    /**
     * Encodes the first 64 characters from last to first, one output character each. seed is
     * rebuilt by rotating u right by the character's low five bits. One of four updates is then
     * chosen by the low two bits of seed ^ acc. key takes v minus acc shifted by the same
     * character amount.
     */
    public String encodeReversed(String s) {
        int seed = this.state;
        int reversed = Integer.reverse(seed);
        int acc = 27170681;
        int key = reversed ^ 0x19e9779;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = key ^ acc - seed;
            int u = seed ^ (this.state ^ acc) - (Integer.reverse(seed) ^ acc);
            int shift = ch & 0x1f;
            seed = Integer.rotateRight(u, shift);
            int v = t ^ (ch + acc) * 485 + (acc << (acc & 0x1f));
            // 0 adjusts seed by a masked v term, 1 xors masked seed and acc into v, 2 subtracts
            // from seed, and 3 rebuilds acc from seed ^ v and state.
            int branch = (seed ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (seed ^ v) + (acc + this.state) * 221;
                    } else {
                        seed -= Integer.highestOneBit(v) ^ v ^ ((seed | seed) ^ seed & 0x3d6);
                    }
                } else {
                    v ^= (seed | seed) ^ seed & 0x12c ^ ((acc | acc) ^ acc & 0x35b);
                }
            } else {
                seed += ((v | seed) ^ v & 0xb6) - (v ^ seed);
            }
            key = v - (acc >> shift);
            // The six-bit mask plus 32 keeps each output character between 32 and 95.
            out.append((char) (((Integer.rotateLeft(acc, 13) ^ seed ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * First maps each of at most 32 values to a mixed int in input order, carrying seed, acc and
     * key from element to element. It then sorts the new array in place, ascending or, when
     * descending is true, descending. The input array is only read, and null or empty input gives
     * an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27170922;
        int key = swapped ^ 0x19e986a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int branch = (seed ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = key - key + (acc + seed) * 607;
                    } else {
                        seed ^= Integer.reverse(acc) ^ seed ^ (seed + value) * 947;
                    }
                } else {
                    acc += (seed + seed) * 739 + (acc + seed) * 785;
                }
            } else {
                acc ^= Integer.bitCount(acc);
            }
            int t = key - value + (Integer.bitCount(this.state) ^ seed);
            seed += seed - t;
            acc = acc + (t >>> (state & 0x1f) ^ acc + state) - (t >>> (seed & 0x1f));
            key = t & 0x312 ^ (t | acc);
            // Parses as (rotateLeft(acc, 25) + key) ^ seed.
            result[idx] = Integer.rotateLeft(acc, 25) + key ^ seed;
        }
        // insertion sort, ascending or descending
        for (int idx = 1; idx < count; idx++) {
            int current = result[idx];
            int pos;
            // Shifts larger (or, when descending, smaller) earlier elements one slot right, and
            // strict comparisons keep equal values in their original order. Example, ascending [3,
            // 1, 2]: inserting 1 moves 3 right to give [1, 3, 2], then inserting 2 moves 3 to give
            // [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop stops one slot left of where current belongs, or at -1, so pos is
            // incremented before storing.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Pre-mixes the value with BitMixer2.mixInt on a fresh instance, then combines that result pre
     * with state. Four rounds add a key rotation set by pre's low five bits to acc and fold acc
     * into mixed. Two fixed terms are then subtracted from acc, and the result rotates a key-based
     * expression by 20 before xoring in mixed and acc.
     */
    public int mixExternal(int value) {
        int pre = new BitMixer2().mixInt(value);
        int mixed = state ^ pre;
        int acc = Integer.bitCount(mixed) ^ 0x19e9922 ^ mixed * mixed;
        int key = 0x19e9922 ^ Integer.lowestOneBit(mixed) ^ (Integer.bitCount(acc) ^ mixed);
        for (int round = 0; round < 4; round++) {
            acc += Integer.rotateLeft(key, pre & 0x1f);
            mixed ^= key - key + (Integer.highestOneBit(acc) ^ acc);
        }
        // Both terms use the acc and mixed left by the four rounds; the following loop changes acc
        // but not mixed or the terms.
        int[] terms = {Integer.reverseBytes(acc) ^ mixed, Integer.rotateLeft(mixed, acc & 0x1f)};
        for (int term = 0; term < 2; term++) {
            acc -= terms[term] ^ mixed;
        }
        return Integer.rotateLeft(key - (Integer.rotateLeft(mixed, pre & 0x1f) ^ ((mixed | pre) ^ mixed & 0x14a)), 20) ^ mixed ^ acc;
    }

    /**
     * Sorts up to 32 values into buckets 0..3 of a TreeMap in input order, storing value ^ key
     * with the key just computed for that element. Keys come out ascending and lists keep
     * processing order. Only buckets that received a value exist, and null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int seed = this.state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 27171129;
        int key = swapped ^ 0x19e9939;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            seed -= acc * value - (key ^ value);
            acc ^= state;
            int t = key + (state + seed ^ acc * state);
            for (int round = 0; round < 2; round++) {
                // Signed comparison of seed rotated right by acc's low five bits with 25; the
                // branch taken can differ between the two rounds because acc changes in the else
                // path.
                if (Integer.rotateRight(seed, acc & 0x1f) >= 25) {
                    t = t - t - (Integer.reverseBytes(value) ^ seed);
                } else {
                    acc -= Integer.reverse(t) ^ seed;
                }
            }
            int u = t + ((seed >> (value & 0x1f)) + (acc >>> (acc & 0x1f)));
            key = u + ((seed | u) ^ seed & 0x24b);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 27) + key ^ seed) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Emits one character for each of the first 64 positions, walking them from last to first.
     * Three rounds multiply key by seed and add shifted and multiplied key terms to acc. acc then
     * loses a byte-swapped state ^ seed, and seed is rebuilt as (acc + key) * 927 before key takes
     * seed's bitCount and masked acc bits.
     */
    public String encodeNoise(String s) {
        int seed = this.state;
        int bits = Integer.bitCount(seed);
        int acc = 27171101;
        int key = bits ^ 0x19e991d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            for (int round = 0; round < 3; round++) {
                key ^= key * seed;
                acc += key >> (key & 0x1f) ^ (this.state + key) * 797;
            }
            acc -= Integer.reverseBytes(this.state) ^ seed;
            for (int limit = 2; limit >= 0; limit--) {
                if (key - key > limit) {
                    seed = Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    seed += acc - acc;
                }
            }
            seed = (acc + key) * 927;
            key += (Integer.bitCount(seed) ^ key) + ((acc | acc) ^ acc & 0x4f);
            // The six-bit mask plus 32 keeps each output character between 32 and 95, one per
            // processed position.
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ seed ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }
}
