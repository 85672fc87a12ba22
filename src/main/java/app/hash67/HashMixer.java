/*
 * Derives scrambled ints, longs, doubles, bytes, strings, string splits, tallies, groupings and
 * sorted orders from its inputs. It does this with fixed sequences of int shifts, rotations, XORs
 * and wrapping multiplies. Every public method starts its local state from the seed field mixed
 * with fixed constants, then folds each item into that state before producing its result. Array,
 * grid and string inputs are cut to at most 32 elements, 16 by 16 cells or 64 characters, while
 * the map methods visit every entry. No method writes seed or keeps state between calls, so
 * results depend only on seed and the arguments, and calls may come in any order. Several pair
 * methods end with a Euclidean remainder loop, and many long results pack two 32-bit words into
 * one.
 */
package app.hash67;

import app.hash65.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over size-limited inputs.
 */
public final class HashMixer {

    /**
     * Every method reads this as its starting state. It is public and mutable, so reassigning it
     * changes all later outputs of every method.
     */
    public int seed = 453908;
    public final long salt;

    /**
     * Leaves seed at its initializer and fixes salt, so any two new instances give identical
     * outputs until seed is reassigned.
     */
    public HashMixer() {
        salt = 554399833L;
    }

    /**
     * Folds up to the first 16 rows, and up to 16 cells in each, of a possibly ragged matrix into
     * acc, state and mix, and returns them packed into one long. A null matrix or null row is
     * skipped, so null and an empty matrix both return a value fixed by seed alone. The per-cell
     * equality test chooses between two update paths, so both the order of cells and their values
     * matter.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 554400772;
        int mix = reverseBytes ^ 0x210b7c04;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    // The & 0x1f makes the 0..31 shift range explicit; Java masks an int shift
                    // count the same way. When the shifted acc equals the cell, acc and mix are
                    // reseeded; otherwise only state absorbs the cell.
                    if (acc >>> (mix & 0x1f) == cell) {
                        acc += (seed | state) ^ state & 0x349;
                        mix = Integer.rotateLeft(acc, cell & 0x1f);
                    } else {
                        state += mix ^ cell ^ mix << (acc & 0x1f);
                    }
                    // Int arithmetic wraps modulo 2^32 without error, so overflowing products such
                    // as acc * cell still feed the mix.
                    mix += acc * cell - (acc - cell);
                    int step = state + ((acc >> (cell & 0x1f)) + ((cell | state) ^ state & 0x3bf));
                    state = step + (Integer.highestOneBit(acc) ^ step) ^ acc ^ seed + acc;
                }
            }
        }
        // Since << binds tighter than ^, and & tighter than ^, this is (high << 32) ^ (state &
        // 0xffffffffL). The mask stops a negative state from sign-extending: for state = -1 the
        // low part is 0x00000000FFFFFFFFL, not -1L, which would invert the high word.
        return (long) (Integer.rotateLeft(state, 15) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, in input order; a null or empty
     * array gives an empty array. Because acc, state and mix carry over between elements, out[i]
     * depends on every earlier element as well as on nums[i].
     */
    public int[] scrambleInts(int[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 554400293;
        int mix = reverseBytes ^ 0x210b7a25;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // Four rounds churn state and mix before the current element is used at all.
            for (int r = 0; r < 4; r++) {
                state = state ^ mix ^ state - mix;
                int current = seed;
                mix = state - current - (mix - current);
            }
            mix -= mix;
            // The comparison is signed, so any negative value takes the first arm, as do small
            // positive values below 21.
            if (((acc | state) ^ acc & 0x3ca) < 21) {
                mix = (Integer.bitCount(mix) ^ state) + Integer.rotateLeft(state, state & 0x1f);
            } else {
                state -= (Integer.reverse(mix) ^ mix) + (acc ^ mix);
            }
            int low = Integer.lowestOneBit(acc) ^ mix;
            // The element enters only as this rotation distance. Elements that agree in their low
            // five bits, such as 3 and 35, therefore drive the same update.
            int rotated = acc ^ (Integer.rotateLeft(mix, value & 0x1f) ^ low);
            state += seed ^ state;
            acc = rotated ^ Integer.rotateRight(mix, state & 0x1f);
            // This groups as (rotateLeft(state, 15) - mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 15) - mix ^ acc;
        }
        return out;
    }

    /**
     * Keeps a running long total. Each element's packed word is subtracted from running, and the
     * new total is stored, so out[i] is the negated sum of the words for elements 0..i. Up to 32
     * elements are read, and null gives an empty array.
     */
    public long[] scrambleToLongs(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 554399878;
        int mix = reverse ^ 0x210b7886;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int item = nums[i];
            mix += Integer.rotateRight(mix, acc & 0x1f);
            int step = state + (state + item - (seed + acc));
            for (int r = 0; r < 4; r++) {
                // The else arm fires only when seed ^ step equals mix exactly, and it folds the
                // round counter r into step.
                if ((seed ^ step) != mix) {
                    mix += mix - acc - (step + mix);
                } else {
                    step ^= (mix + r) * 253;
                }
            }
            // Masking with 3 gives 0..3. Case 0 adjusts step, 1 adjusts acc, 2 multiplies mix by
            // seed, and 3 XORs a rotation into mix.
            int branch = ((item | step) ^ step & 0x1c1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.rotateRight(mix, step & 0x1f);
                    } else {
                        mix *= seed;
                    }
                } else {
                    acc -= ((step | mix) ^ step & 0xac) - (mix + mix);
                }
            } else {
                step -= acc - seed;
            }
            state = step ^ ((acc | step) ^ acc & 0x14d) - (Integer.reverseBytes(step) ^ mix);
            // The packed word is (high << 32) ^ (state & 0xffffffffL). The subtraction wraps in
            // long arithmetic.
            running -= (long) (Integer.rotateLeft(state, 20) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into a few ints. It then runs the remainder loop over two positive longs
     * built from |x| and |y|, and returns the last nonzero remainder XORed with the mix.
     */
    public long euclidHash(int x, int y) {
        int base = x ^ y ^ seed;
        int step = (Integer.reverseBytes(base) ^ 0x210b7a3e) - (base + 554400318);
        int energy = step + (seed * 554400318 + Integer.rotateLeft(base, step & 0x1f));
        int extra = base ^ 554400318 << (seed & 0x1f);
        // The body does not depend on i, so the two passes subtract the same amount twice.
        for (int i = 0; i < 2; i++) {
            energy -= Integer.lowestOneBit(seed) ^ 0x210b7a3e ^ Integer.rotateLeft(554400318, 30);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: as an int,
        // Math.abs(-2147483648) stays negative, but as a long it is 2147483648. ua lies between
        // |x| + 1 and |x| + 256, and ub is |y| + 63, so both start positive and the loop ends.
        long ua = Math.abs((long) x) + (extra & 0xff) + 1L;
        long ub = Math.abs((long) y) + 62 + 1L;
        // Euclidean remainder loop over the adjusted magnitudes
        while (ub != 0) {
            // For x = 0, y = 0 and extra & 0xff = 20: ua = 21 and ub = 63. 21 % 63 = 21 swaps them
            // to (63, 21), then 63 % 21 = 0 leaves ua = 21.
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        // The subtraction binds before the inner ^. The int result is sign-extended when XORed
        // with the long, so a negative mix flips the top 32 bits of the remainder.
        return ua ^ (extra ^ Integer.rotateLeft(554400318, 2) - energy);
    }

    /**
     * Returns one int for each of up to 32 elements, carrying acc, state and pos forward so each
     * output depends on the whole prefix. The do-while runs exactly twice per element, choosing by
     * a signed comparison of shifted state against acc whether acc or pos absorbs the element.
     */
    public int[] mixInts(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 554399915;
        int pos = bitCount ^ 0x210b78ab;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int rounds = 2;
            do {
                if (state << (acc & 0x1f) >= acc) {
                    acc ^= state - v ^ (Integer.bitCount(acc) ^ pos);
                } else {
                    pos += acc + pos ^ (Integer.bitCount(seed) ^ state);
                }
            } while (--rounds > 0);
            // The element's low five bits set both the arithmetic right shift of state and the
            // rotation of the new state into pos.
            int shift = v & 0x1f;
            int dipole = state >> shift ^ Integer.rotateLeft(state, state & 0x1f);
            state ^= dipole - v;
            pos = Integer.rotateLeft(state, shift) ^ dipole;
            acc += (seed + state) * 749;
            out[i] = Integer.rotateLeft(state, 10) ^ acc ^ pos;
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters of s from last to first and cuts the reversed text into
     * pieces wherever the low bit of the evolving mix is zero. Joining the pieces gives the
     * reverse of that prefix; for "abc" they join to "cba". A null or empty string yields an empty
     * array.
     */
    public String[] splitChunks(String s) {
        int st = seed;
        int an = Integer.bitCount(st) ^ 0x210b7b67;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indexing n - 1 - i walks backward, so the first piece begins with the last kept
            // character.
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            do {
                // Each of the three passes rereads an and st as updated by the previous pass.
                int lifted = an - (Integer.rotateLeft(554400615, an & 0x1f) ^ ((st | 0x210b7b67) ^ st & 0x16e));
                int current = seed;
                an = lifted - ((current + st) * 715 ^ ((lifted | current) ^ lifted & 0xb3));
            } while (--rounds > 0);
            int offset = 554400615 + st;
            int product = 554400615 * c;
            an ^= product ^ product;
            st = (Integer.highestOneBit(an) ^ 0x210b7b67) - (554400615 >>> (st - (offset * 553 + offset) & 0x1f));
            buf.append(c);
            // A piece closes right after a character is appended, and the leftover buffer is added
            // after the loop. No character is lost and no piece is empty.
            if (((Integer.rotateLeft(554400615, 7) ^ st ^ an) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 cells of a possibly ragged grid, row by row and left to right, into
     * center, an and tail, then packs them into one long whose low word is an. Null grids and null
     * rows are skipped, so an input with no cells returns a value fixed by seed.
     */
    public long digestGrid(int[][] g) {
        int center = seed;
        int reverseBytes = Integer.reverseBytes(center);
        int an = 554400181;
        int tail = reverseBytes ^ 0x210b79b5;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int e = g[i][j];
                    // Each cell enters through tail: it is multiplied in with center and spread by
                    // the rotation of center before center and an are rebuilt from tail.
                    int spin = tail + (tail ^ e ^ (center + e) * 55);
                    tail = spin - (an - spin + Integer.rotateLeft(center, an & 0x1f));
                    Integer.lowestOneBit(e);
                    for (int k = 0; k < 3; k++) {
                        center ^= tail - tail;
                    }
                    int current = seed;
                    // current is reread from seed here so that both next and the shift below use
                    // the same value.
                    int next = an + tail - an * current;
                    center ^= (next >>> (current & 0x1f)) + (next + next);
                    an = next - (tail + center);
                }
            }
        }
        // High word: rotateLeft(an, 20) ^ center ^ tail. Low word: an's 32 bits, masked so a
        // negative an does not sign-extend over the high word.
        return (long) (Integer.rotateLeft(an, 20) ^ center ^ tail) << 32 ^ an & 0xffffffffL;
    }

    /**
     * For each of up to 32 positions, counted from the end of data, advances step, momentum,
     * density and acc through fixed updates, then packs them into one long. A null array leaves
     * the starting values to be packed.
     */
    public long digestLongs(long[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int momentum = 554399950;
        int density = bitCount ^ 0x210b78ce;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int step = (acc ^ Integer.rotateLeft(momentum, density & 0x1f) - acc * density)
                    - (((density | momentum) ^ momentum & 0x347) + (seed ^ momentum));
            for (int k = 0; k < 3; k++) {
                // The check repeats three times with the same step, so momentum becomes step *
                // step unless seed + step is exactly 18, in which case it keeps its prior value.
                if (seed + step != 18) {
                    momentum = step * step;
                }
            }
            density = Integer.reverse(step) ^ momentum;
            int current = seed;
            momentum -= momentum * current - (Integer.bitCount(current) ^ step);
            acc = step - Integer.rotateLeft(density, momentum & 0x1f);
        }
        return (long) (Integer.rotateLeft(momentum, 1) ^ acc ^ density) << 32 ^ momentum & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of input together with seedVal and seed into one int.
     * Null input is treated as empty; then the loop does not run and the result comes straight
     * from the starting state, acc and acc2.
     */
    public int hashString(String input, int seedVal) {
        int state = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc2 = 554400259;
        int acc = reverseBytes ^ 0x210b7a03;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int shift = acc & 0x1f;
            // The doubling and multiply wrap, and shift is reused by the left shift inside the
            // rounds below.
            int ripple = (state + state) * 295 ^ Integer.rotateLeft(acc, shift);
            int rounds = 4;
            // rounds-- > 0 runs the body four times, seeing rounds as 4, 3, 2 and 1 at test time.
            while (rounds-- > 0) {
                if (seed + ripple >= acc2) {
                    acc2 += (ripple ^ ripple) - (ripple << shift);
                } else {
                    acc2 = (acc + acc) * 945;
                }
            }
            int current = seed;
            acc = acc2 ^ current;
            int high = Integer.highestOneBit(current) ^ acc ^ acc2 >> (seed & 0x1f);
            Integer.highestOneBit(ripple);
            for (int r = 0; r < 2; r++) {
                ripple ^= (ripple | high) ^ ripple & 0xb3 ^ (ripple ^ high);
            }
            // acc >> (high & 0x1f) is an arithmetic shift, so a negative acc fills with ones.
            state = ripple + (high + high - (acc >> (high & 0x1f)));
            acc2 = high - (Integer.rotateRight(high, state & 0x1f) + ((seed | state) ^ state & 0x1a1));
        }
        return Integer.rotateLeft(acc2, 9) ^ state ^ acc;
    }

    /**
     * Like splitChunks, reads up to 64 characters from the end and emits pieces of the reversed
     * text. Here each character's value and bit count feed phasea and tag, so the cut points
     * depend on the characters themselves. A null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int tag = seed;
        int bitCount = Integer.bitCount(tag);
        int phasea = 554400382;
        int chain = bitCount ^ 0x210b7a7e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            do {
                int inner = tag - (phasea + chain) * 353;
                tag = inner + (phasea - inner);
            } while (--rounds > 0);
            chain -= chain - chain;
            int step = tag - (chain + phasea + ((seed | chain) ^ chain & 0x57));
            // Precedence gives step ^ ((step + step) * 151 - (bitCount(c) ^ step)), with the
            // multiply wrapping.
            int swirl = step ^ (step + step) * 151 - (Integer.bitCount(c) ^ step);
            phasea -= Integer.rotateRight(swirl, c & 0x1f);
            tag = swirl ^ (phasea * c ^ Integer.rotateLeft(phasea, seed & 0x1f));
            cur.append(c);
            // A piece closes when the low three bits of the mix are all zero; the leftover buffer
            // is added after the loop.
            if ((7 & (Integer.rotateLeft(phasea, 7) ^ tag ^ chain)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies every entry of m, in m's iteration order, into a new LinkedHashMap keyed by pre + key
     * + a hex suffix from the running state, with String.valueOf of the original value. A null key
     * or value becomes the text "null", a null pre becomes "", and a null map gives an empty map.
     * The suffix depends on all earlier keys, so reordering m changes the keys. If two generated
     * keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pre) {
        int aa = seed;
        int reverse = Integer.reverse(aa);
        int bb = 554400008;
        int cc = reverse ^ 0x210b7908;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // phaseA is rebuilt per entry from aa and bb, while bb and cc carry forward from the
            // previous entry.
            int phaseA = aa ^ Integer.lowestOneBit(bb) ^ bb >> (aa & 0x1f);
            int phaseB = bb ^ (seed ^ cc);
            bb = phaseB + (Integer.rotateRight(cc, cc & 0x1f) ^ ((phaseB | cc) ^ phaseB & 0x2f2));
            int current = seed;
            // (bb * seed) & 3 chooses the update: 0 adds a rotated term to cc, 1 rewrites cc by
            // subtraction and XOR, and 2 or 3 rotate cc into phaseA.
            int branch = bb * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    phaseA ^= Integer.rotateLeft(cc, bb & 0x1f);
                } else {
                    cc = cc - current ^ bb * phaseA;
                }
            } else {
                cc += (current + bb) * 329 ^ Integer.rotateLeft(cc, phaseA & 0x1f);
            }
            int folded = phaseA + (phaseA ^ phaseA);
            // The key's hashCode enters the state only here, through aa.
            aa = folded + ((hashCode + cc) * 239 - Integer.rotateLeft(folded, cc & 0x1f));
            // Integer.toHexString treats the int as unsigned and drops leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits: -1 becomes "ffffffff" and 0 becomes "0".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(bb, 27) - cc ^ aa), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 32 longs from last to first, folds each into an int, and updates lead, trailer
     * and m before packing them. A null array returns the packed starting values.
     */
    public long foldLongs(long[] data) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int lead = 554400487;
        int trailer = bitCount ^ 0x210b7ae7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = data[n - 1 - i];
            // Folds the long by XORing its halves. For raw = 0x0000000100000002L, raw >>> 32 is 1,
            // the XOR is 0x0000000100000003L, and the int cast keeps 3.
            int e = (int) (raw ^ raw >>> 32);
            // q takes 0..3 from rotated trailer. Case 3 subtracts from lead, 2 changes trailer, 1
            // resets lead from trailer, and 0 XORs into lead.
            int q = Integer.rotateRight(trailer, seed & 0x1f) & 3;
            if (q != 0) {
                if (q != 1) {
                    if (q != 2) {
                        lead -= m ^ trailer;
                    } else {
                        trailer -= (seed | lead) ^ lead & 0x1db;
                    }
                } else {
                    lead = trailer - m;
                }
            } else {
                lead ^= Integer.lowestOneBit(m) ^ trailer;
            }
            int spin = trailer + (trailer - seed);
            // e enters here, so the branch above uses only state built from earlier elements.
            trailer = spin - ((lead + lead) * 211 - (e ^ spin));
            m ^= (trailer + trailer) * 281;
        }
        // Packs rotateLeft(lead, 11) ^ m ^ trailer as the high word and lead's unsigned bits as
        // the low word.
        return (long) (Integer.rotateLeft(lead, 11) ^ m ^ trailer) << 32 ^ lead & 0xffffffffL;
    }

    /**
     * Returns one int for each of up to 32 elements, carrying acc, flow and tail forward. The
     * three-round loop multiplies flow by the element while rotated acc exceeds 29 and otherwise
     * pulls acc toward step. The four-round loop then chooses per round by comparing a bit-count
     * mix of flow with the round index.
     */
    public int[] mixArray(int[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int flow = 554400056;
        int tail = reverseBytes ^ 0x210b7938;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = nums[i];
            acc -= Integer.rotateRight(flow, acc & 0x1f) ^ acc * flow;
            int step = tail - (Integer.rotateLeft(acc, flow & 0x1f) + ((flow | acc) ^ flow & 0x37e));
            int rounds = 3;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(acc, flow & 0x1f) > 29) {
                    flow ^= flow * p;
                } else {
                    acc -= step - acc;
                }
            }
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(flow) ^ flow) != k) {
                    // The element enters acc here as (step + p) * 721, with wrapping.
                    acc += (seed ^ flow) + (step + p) * 721;
                } else {
                    step -= (step | step) ^ step & 0x2e5 ^ acc >>> (seed & 0x1f);
                }
            }
            tail = step ^ (Integer.rotateRight(step, acc & 0x1f) ^ acc >>> (seed & 0x1f));
            // rotateLeft(flow, 29) is the same as rotateRight(flow, 3).
            out[i] = Integer.rotateLeft(flow, 29) ^ acc ^ tail;
        }
        return out;
    }

    /**
     * Returns one int per position for up to 32 positions. Each value comes from m, loop and echo
     * carried over from the previous position, so out[i] extends a chain started from seed.
     */
    public int[] chainInts(int[] data) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int loop = 554400082;
        int echo = reverse ^ 0x210b7952;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = data[i];
            int p1 = m + echo;
            for (int k = 0; k < 2; k++) {
                loop ^= (loop >> (echo & 0x1f)) - ((loop | loop) ^ loop & 0x19e);
            }
            int current = seed;
            // Precedence gives p1 ^ (echo * seed - (reverse(seed) ^ echo)).
            m = p1 ^ echo * current - (Integer.reverse(current) ^ echo);
            int q2 = echo + ((m | loop) ^ m & 0x59);
            int latest = seed;
            echo = q2 - (q2 + latest - Integer.rotateRight(m, latest & 0x1f));
            // rotateLeft(loop, 11) is XORed with the freshly updated m and echo.
            out[i] = Integer.rotateLeft(loop, 11) ^ m ^ echo;
        }
        return out;
    }

    /**
     * Mixes v with seed in constant time, with no loops. A signed comparison against v picks one
     * of two adjustments, and the result is built from bias and tilt.
     */
    public int mixInt(int v) {
        int acc = seed ^ v;
        int reverse = Integer.reverse(acc);
        int bias = 554400150;
        int vortex = reverse ^ 0x210b7996;
        // This is the same value as vortex, compared as signed ints with v.
        if ((Integer.reverse(acc) ^ 0x210b7996) > v) {
            acc ^= Integer.highestOneBit(seed) ^ 0x210b7996;
        } else {
            bias = 554400150 + (vortex + vortex);
        }
        int spin = acc * bias - (seed + acc) * 539 ^ (acc * acc ^ bias - bias);
        int swirl = spin ^ (spin ^ spin) - (spin + acc);
        int tilt = acc + ((swirl | acc) ^ swirl & 0x179);
        Integer.bitCount(tilt);
        int shift = bias & 0x1f;
        Integer.rotateRight(swirl, shift);
        // This reads (bias >> shift) ^ (tilt ^ rotateLeft(bias, 13)). The >> is arithmetic, so a
        // negative bias fills with ones.
        return bias >> shift ^ (tilt ^ Integer.rotateLeft(bias, 13));
    }

    /**
     * Mixes val with seed in constant time. The do-while runs for rounds 2 then 1, using rounds
     * both as a shift and as an added term. The final branch compares salt + hinge with val as
     * signed ints, possibly after wrapping.
     */
    public int mixSingle(int val) {
        int v = seed ^ val;
        int hinge = Integer.bitCount(v) ^ 0x210b7b0b;
        int base = 554400523 - (((v | v) ^ v & 0xb6) - (Integer.reverseBytes(554400523) ^ v));
        // val's low five bits drive both the arithmetic right shift of base and the later rotation
        // of spread.
        int shift = val & 0x1f;
        int spread = base ^ (base >> shift ^ (v ^ base));
        int salt = v + (spread + spread + (spread - spread));
        int rounds = 2;
        do {
            int lifted = salt >>> shift ^ (hinge + spread) * 597;
            salt = lifted - ((spread >> (rounds & 0x1f)) + (lifted + rounds) * 559);
        } while (--rounds > 0);
        if (salt + hinge <= val) {
            hinge *= spread;
            spread -= Integer.rotateRight(hinge, spread & 0x1f);
        } else {
            salt += salt - seed;
        }
        int result = salt - (hinge << (salt & 0x1f) ^ Integer.rotateRight(spread, shift));
        int tail = (seed | result) ^ result & 0x1fe ^ hinge;
        // Precedence gives result ^ (rotateLeft(spread, 23) + tail).
        return result ^ Integer.rotateLeft(spread, 23) + tail;
    }

    /**
     * Subtracts each element's packed word from a running long total and stores the total, so
     * out[i] accumulates the words of elements 0..i. Up to 32 elements are read, and null gives an
     * empty array.
     */
    public long[] toLongChain(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int lift = 554400472;
        int aux = bitCount ^ 0x210b7ad8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The signed test on rotated lift picks whether lift is rebuilt from the element or
            // acc is rebuilt from aux.
            if (Integer.rotateRight(lift, acc & 0x1f) >= 22) {
                int product = aux * v;
                lift = (Integer.lowestOneBit(v) ^ product) - (product ^ aux);
            } else {
                acc ^= (Integer.reverse(aux) ^ acc) + Integer.rotateLeft(lift, aux & 0x1f);
            }
            lift -= (acc ^ acc) - (Integer.bitCount(lift) ^ lift);
            // c is (seed ^ aux) & 3. Cases 0, 1 and 2 fold the element v into aux, while 3 mixes
            // aux into acc.
            int c = (seed ^ aux) & 3;
            if (c != 0) {
                if (c != 1) {
                    if (c != 2) {
                        acc += (aux + acc) * 455;
                    } else {
                        aux += lift >> (v & 0x1f) ^ lift - acc;
                    }
                } else {
                    aux ^= Integer.rotateRight(lift, v & 0x1f) - (seed ^ lift);
                }
            } else {
                aux -= v + acc;
            }
            int step = acc ^ ((acc | aux) ^ acc & 0x1fa);
            acc = step ^ ((step | lift) ^ step & 0x3cb);
            // The word is (high << 32) ^ (lift & 0xffffffffL), with the long subtraction wrapping.
            total -= (long) (Integer.rotateLeft(lift, 21) + aux ^ acc) << 32 ^ lift & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, applies one of several adjustments chosen by sel, and returns the
     * remainder-loop result of two offset magnitudes XORed with acc, pivot and spin. Each
     * magnitude gets 1 to 256 added, so both start positive and the loop ends.
     */
    public long euclidMixLong(int a, int b) {
        int acc = a ^ b ^ seed;
        int step = Integer.reverseBytes(acc) ^ 0x210b7aa0;
        int rounds = 3;
        do {
            // Rotating by 0 returns the argument unchanged, so each pass only XORs the constant.
            // Three passes leave step XORed with it once.
            step = Integer.rotateRight(step ^ 0x4216f540, 0);
        } while (--rounds > 0);
        int folded = step ^ (Integer.reverse(acc) ^ step) - (554400416 - acc);
        int spin = folded ^ folded * a + 554400416 * acc;
        int pivot = 554400416 - seed + Integer.rotateLeft(spin, acc & 0x1f);
        // sel is masked to 0..3 and chooses whether pivot, acc or spin is adjusted.
        int sel = (Integer.highestOneBit(spin) ^ pivot) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        spin = ((spin | pivot) ^ pivot & 0x13) + Integer.rotateRight(acc, pivot & 0x1f);
                    } else {
                        acc -= acc ^ acc ^ spin - pivot;
                    }
                } else {
                    spin = spin + pivot ^ ((spin | a) ^ spin & 0x2e8);
                }
            } else {
                acc += pivot - pivot - (acc + spin);
            }
        } else {
            pivot -= Integer.rotateLeft(pivot, pivot & 0x1f);
        }
        long ua = Math.abs((long) a) + (acc & 0xff) + 1L;
        // With a = 6, b = 4 and both low bytes 0: ua = 7 and ub = 5. The remainders run 7 % 5 = 2,
        // 5 % 2 = 1, 2 % 1 = 0, leaving ua = 1.
        long ub = Math.abs((long) b) + (pivot & 0xff) + 1L;
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        return ua ^ (acc ^ Integer.rotateLeft(pivot, 7) ^ spin);
    }

    /**
     * Builds state and step from a ^ b ^ seed and a's low five bits, then runs three conditional
     * XOR rounds on state. It then runs the remainder loop over |a| and |b|, each offset by 1 to
     * 256, and XORs in spin, a rotated other and state.
     */
    public long combineRotate(int a, int b) {
        int acc = a ^ b ^ seed;
        int state = Integer.reverse(acc) ^ 0x210b7c15;
        int rotateLeft = Integer.rotateLeft(554400789, 21);
        int shift = a & 0x1f;
        int step = acc - (rotateLeft + Integer.rotateLeft(state, shift)) + Integer.rotateRight(554400789, shift);
        int rounds = 3;
        while (rounds-- > 0) {
            // The signed comparison is re-evaluated each round against the updated state, so an
            // earlier round can change which arm later rounds take.
            state ^= (Integer.lowestOneBit(state) ^ 0x210b7c15) > step ? Integer.rotateRight(step, shift) ^ (554400789 + step) * 893
                    : (step >> (state & 0x1f)) - ((0x210b7c15 | step) ^ 4);
        }
        int spin = step - (0x210b7c15 ^ state);
        int other = Integer.rotateLeft(state, 21);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, so the loop below always
        // starts with two positive longs.
        long ua = Math.abs((long) a) + (spin & 0xff) + 1L;
        long ub = Math.abs((long) b) + (other & 0xff) + 1L;
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        // The int mix is sign-extended into the long, so a negative value flips the top 32 bits.
        return ua ^ (spin ^ Integer.rotateLeft(other, 14) ^ state);
    }

    /**
     * Returns one int for each of up to 32 elements. The first test uses the wrapped product acc *
     * a; for a = 0 it reads 0 > 0, which is false, so t1 becomes state - acc. Four rounds then
     * rebuild acc from t1, the element and sign.
     */
    public int[] transformInts(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 554400319;
        int sign = bitCount ^ 0x210b7a3f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = data[i];
            int t1;
            if (acc * a > a) {
                acc = acc << (state & 0x1f) ^ acc * sign;
                t1 = state - (sign - acc ^ (acc + state) * 413);
            } else {
                t1 = state - acc;
            }
            sign ^= t1 + t1;
            for (int r = 0; r < 4; r++) {
                int left;
                int right;
                // For r = 0 the product is 0, and 0 > 30 is false, so the first round always takes
                // the second arm.
                if (t1 * r > 30) {
                    left = (t1 | a) ^ t1 & 0x18b;
                    right = Integer.rotateLeft(sign, t1 & 0x1f);
                } else {
                    left = t1 - acc;
                    right = sign + sign;
                }
                acc = left - right;
            }
            // sign is subtracted after the rounds, so the final acc reflects only the last round's
            // left - right.
            acc -= sign;
            state = t1 + (acc ^ t1 ^ ((sign | t1) ^ sign & 0x22d));
            out[i] = Integer.rotateLeft(state, 30) ^ acc ^ sign;
        }
        return out;
    }

    /**
     * Counts the first 32 strings after trimming them. Each is keyed by its trimmed text plus a
     * hex tag of 0 to 1f taken from the running state. A null element counts as "" and hashes as
     * 0. Because the tag depends on position, equal strings may land under different keys.
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int receipt = 554400626;
        int doughnut = reverse ^ 0x210b7b72;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int el = raw == null ? 0 : raw.hashCode();
            receipt ^= (doughnut + receipt) * 607 + (doughnut ^ a);
            int z = a + (((a | el) ^ a & 0x1f5) + (doughnut << (el & 0x1f)));
            // ya takes 0..3 from doughnut alone. Cases 0 and 1 update receipt, and 2 and 3 rewrite
            // z.
            int ya = (Integer.reverseBytes(doughnut) ^ doughnut) & 3;
            if (ya != 0) {
                if (ya != 1) {
                    if (ya != 2) {
                        z -= z + doughnut;
                    } else {
                        z ^= Integer.reverseBytes(z) ^ receipt;
                    }
                } else {
                    receipt ^= (doughnut + z) * 95 + z * z;
                }
            } else {
                receipt ^= doughnut ^ el;
            }
            int folded = z - (Integer.highestOneBit(el) ^ doughnut ^ (Integer.reverse(seed) ^ z));
            doughnut -= receipt - seed;
            a = folded - ((doughnut ^ doughnut) - receipt * doughnut);
            String original = arr[i];
            // The tag is masked to five bits, so toHexString gives "0" to "1f"; " ab " with tag 10
            // is stored as "aba". merge with Integer::sum starts a new key at 1 and adds 1 on each
            // repeat.
            map.merge((original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(receipt, 7) + doughnut ^ a) & 0x1f), 1, Integer::sum);
        }
        return map;
    }

    /**
     * Walks up to 64 characters forward, so joining the pieces restores that prefix: "hello"
     * always rejoins to "hello". A piece closes when the low three bits of the mix are zero. Null
     * gives an empty array.
     */
    public String[] splitTokens(String s) {
        int i = seed;
        int reverse = Integer.reverse(i);
        int state = 554400056;
        int cursor = reverse ^ 0x210b7938;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < l; j++) {
            char ch = s.charAt(j);
            // k is built from i, state and cursor before they change, so each cut decision uses
            // state left by earlier characters, and the current character enters through wave and
            // i.
            int k = i - ((state >> (cursor & 0x1f)) - (cursor >>> (state & 0x1f)));
            cursor = state * state;
            Integer.highestOneBit(ch);
            for (int t = 0; t < 3; t++) {
                state -= (seed | k) ^ k & 0x226 ^ (Integer.reverse(cursor) ^ k);
            }
            int wave = k ^ (k << (cursor & 0x1f)) + state * ch;
            i = wave + ((wave << (ch & 0x1f)) - ((cursor | state) ^ cursor & 0x46));
            sb.append(ch);
            // (rotateLeft(state, 3) + cursor) ^ i is tested; the leftover buffer is added after
            // the loop.
            if (((Integer.rotateLeft(state, 3) + cursor ^ i) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Runs one update of a, b and pin for each cell position of up to 16 by 16 cells, visiting
     * each row from its last kept column back to its first, then packs the result. Null rows
     * contribute no updates.
     */
    public long foldGrid(int[][] g) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int pin = 554400233;
        int b = bitCount ^ 0x210b79e9;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] partial = g[i];
            if (partial != null) {
                int cols = Math.min(partial.length, 16);
                for (int j = 0; j < cols; j++) {
                    int q = g[i][cols - 1 - j];
                    int shift = a & 0x1f;
                    int t = pin - (Integer.rotateLeft(pin, shift) + (a - a)) + (seed * b + (b ^ b));
                    b = Integer.rotateRight(a, t & 0x1f);
                    // a >> (b & 0x1f) is arithmetic, so a negative a fills with ones.
                    pin = Integer.rotateLeft(t, shift) + (a >> (b & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(pin, 30) - b) ^ a, and the low word is pin's unsigned bits.
        return (long) (Integer.rotateLeft(pin, 30) - b ^ a) << 32 ^ pin & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|hinge| + 1), where k is 0..127 taken from the
     * mix. The denominator is at least 1 and the factor is positive, so 0.0 stays zero with its
     * sign, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int flex = 554399982;
        int hinge = reverse ^ 0x210b78ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern. For 1.0,
            // 0x3FF0000000000000, those bits are 0, so its exponent bits never reach flex.
            flex = flex + (Integer.reverse((int) Double.doubleToLongBits(arr[i])) ^ hinge) ^ (acc << (hinge & 0x1f) ^ hinge - acc);
            int current = seed;
            int axis = hinge ^ (hinge * flex ^ flex >> (current & 0x1f));
            int squared = acc ^ flex * flex;
            acc = squared ^ ((squared | squared) ^ squared & 0xb1);
            hinge = axis + (axis + axis) * 809 ^ current;
            // Converting hinge to double before Math.abs avoids int overflow: hinge =
            // Integer.MIN_VALUE gives a denominator of 2147483649.0.
            out[i] = arr[i] * (((Integer.rotateLeft(flex, 30) + hinge ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hinge) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 positions, advancing the mix once per position, and records i whenever the
     * mixed value equals target. best is overwritten, so the last hit wins, and -1 means none. The
     * start state includes target, so different targets follow different sequences.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int state = 554400538;
        int emberCount = bitCount ^ 0x210b7b1a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = acc & 0x1f;
            int rotateRight = Integer.rotateRight(state, shift);
            int select = state ^ (Integer.rotateRight(state, shift) ^ rotateRight);
            int current = seed;
            int h2 = emberCount ^ emberCount - current;
            int h1 = acc - select - acc * h2;
            // Precedence gives (select + seed) & 3. Case 0 sets select, 1 sets h2, and 2 or 3 set
            // h1.
            int branch = select + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 = select >>> (h2 & 0x1f) ^ Integer.rotateRight(h2, select & 0x1f);
                } else {
                    h2 = select - current ^ h1 >>> (current & 0x1f);
                }
            } else {
                select = (h2 + h1) * 941;
            }
            int twist = h1 + (h1 >>> (h1 & 0x1f));
            emberCount = h2 + ((twist + select) * 631 - (h2 - twist));
            acc = twist - (emberCount ^ emberCount);
            state = select ^ ((acc | emberCount) ^ acc & 0x3f) + ((select | select) ^ select & 0xb0);
            // The compared value is (rotateLeft(state, 6) - emberCount) ^ acc.
            if ((Integer.rotateLeft(state, 6) - emberCount ^ acc) == target) best = i;
        }
        return best;
    }

    /**
     * Distributes up to 64 characters, read from last to first, into 9 buckets. Each character
     * adds a weight of 1 to 4 from log's low two bits, so the counts sum to between n and 4n. A
     * null or empty string gives nine zeros.
     */
    public int[] histogramChars(String s) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int state = 554400623;
        int log = reverseBytes ^ 0x210b7b6f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            // z2 is created for each character and holds the two terms folded into log, in order,
            // by the small loop below.
            int[] z2 = new int[2];
            char ch = s.charAt(n - 1 - i);
            log += ((log | state) ^ log & 0x211) - (Integer.reverseBytes(seed) ^ state);
            state = state - ((state + ch) * 215 - Integer.rotateRight(state, seed & 0x1f)) + t * t;
            int x1 = t + (t + t ^ seed + state);
            z2[0] = Integer.rotateLeft(log, state & 0x1f);
            z2[1] = (x1 | ch) ^ x1 & 0x9a;
            for (int e = 0; e < 2; e++) {
                log ^= z2[e] + log;
            }
            t = x1 - (log - ch);
            // Clearing the sign bit keeps the remainder in 0..8; a mix of -1 becomes 2147483647 %
            // 9 = 1.
            counts[((Integer.rotateLeft(state, 10) - log ^ t) & 0x7fffffff) % 9] += (log & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes x, y and seed with one signed-threshold branch, then runs the remainder loop over |x|
     * and |y|, each offset by 1 to 256, and XORs in v1, a rotated spin and folded.
     */
    public long mixPair(int x, int y) {
        int v1 = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(v1) ^ 0x210b7878;
        int current = seed;
        int energy;
        if (((v1 | current) ^ v1 & 0x31b) <= 554399864) {
            v1 ^= current + reversed;
            energy = (554399864 + reversed) * 947 + Integer.rotateLeft(v1, reversed & 0x1f);
        } else {
            energy = ((v1 | v1) ^ v1 & 0x32c) - (reversed ^ Integer.lowestOneBit(554399864));
        }
        int product = 554399864 * v1;
        int latest = seed;
        int sum = energy + (product - (554399864 >> (latest & 0x1f)));
        int folded = 0x210b7860 ^ (sum ^ v1) ^ sum;
        // Inside the inner parentheses the whole sum is shifted by >>>, because additive operators
        // bind tighter than shifts.
        int spin = latest * folded + (554399864 + v1 * latest + ((v1 | latest) ^ v1 & 0xca) >>> (v1 & 0x1f));
        long a = Math.abs((long) x) + (v1 & 0xff) + 1L;
        long b = Math.abs((long) y) + (spin & 0xff) + 1L;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // This is v1 ^ (rotateLeft(spin, 24) - folded), sign-extended into the long.
        return a ^ (v1 ^ Integer.rotateLeft(spin, 24) - folded);
    }

    /**
     * Fills 11 buckets with one step per character position, for up to 64 positions. Each step
     * adds 1 to 4 from phase's low two bits, so the counts sum to between n and 4n. A null or
     * empty string returns eleven zeros.
     */
    public int[] tallyCharsMod11(String s) {
        int drift = seed;
        int phase = Integer.reverse(drift) ^ 0x210b7bd8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int key = drift - phase * 554400728;
            // phase also advances by a fixed amount each step, and the addition wraps.
            phase += 1108801456;
            for (int k = 0; k < 3; k++) {
                phase = phase + (((key | key) ^ key & 0x1cd) + (key + key) * 741)
                        - (Integer.lowestOneBit(key) ^ 0x210b7bd8 ^ ((seed | key) ^ key & 0x2e9));
            }
            int offset = 554400728 - seed;
            int shift = phase & 0x1f;
            int spin = key ^ offset + Integer.rotateRight(key, shift);
            drift = spin - Integer.rotateRight(spin, shift);
            // Masking the dividend non-negative keeps the index in 0..10.
            buckets[((Integer.rotateLeft(554400728, 24) ^ drift ^ phase) & 0x7fffffff) % 11] += (phase & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int and returns those mixed values sorted; the
     * returned values are not the inputs. momentum and dir carry across elements, so the value
     * produced for an element depends on its position and on earlier elements. arr itself is only
     * read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int momentum = 554400367;
        int dir = reverseBytes ^ 0x210b7a6f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            momentum = momentum + (acc + dir) * 507 ^ seed + acc;
            dir ^= Integer.bitCount(v);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                // This compares (dir | seed) ^ (dir & 0x31c) with acc, and the result decides how
                // momentum is advanced in each of the four rounds.
                if (((dir | current) ^ dir & 0x31c) == acc) {
                    momentum += Integer.bitCount(momentum) ^ dir;
                } else {
                    momentum = current * momentum + (momentum ^ Integer.highestOneBit(momentum));
                }
            }
            tmp[i] = Integer.rotateLeft(momentum, 27) + dir ^ acc;
        }
        // insertion sort, descending when requested
        for (int g = 1; g < n; g++) {
            int key = tmp[g];
            int j;
            // The strict comparisons stop at equal keys, so equal values keep their order. For n =
            // 32 the worst case is 496 shifts. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1,
            // 2, 3].
            for (j = g - 1; j >= 0 && (descending ? tmp[j] < key : tmp[j] > key); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Keeps a running long total over up to 32 positions. Each step subtracts a packed word of bb,
     * cc and aa from prev and stores the result, so out[i] includes every earlier word.
     */
    public long[] chainLongs(int[] data) {
        int aa = seed;
        int reverse = Integer.reverse(aa);
        int bb = 554400129;
        int cc = reverse ^ 0x210b7981;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int loop = cc + (Integer.rotateLeft(aa, seed & 0x1f) + (cc + aa) * 333);
            Integer.rotateLeft(aa, bb & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass feeds aa back into itself, as ((aa + aa) * 951) ^ (bb - seed), with
                // wrapping.
                aa = (aa + aa) * 951 ^ bb - seed;
            }
            int flip = bb ^ (seed + loop) * 379 + (bb ^ loop) ^ (Integer.lowestOneBit(loop) ^ loop);
            bb = flip + (loop * flip + (aa ^ aa));
            cc = Integer.rotateRight(bb, seed & 0x1f) - Integer.rotateLeft(aa, seed & 0x1f);
            // The word is (high << 32) ^ (bb & 0xffffffffL), and the long subtraction wraps.
            prev -= (long) (Integer.rotateLeft(bb, 8) + cc ^ aa) << 32 ^ bb & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none.
     * Each element v feeds tap, energy and the shift amount, so both the contents and target shape
     * the sequence.
     */
    public int indexOfHash(int[] arr, int target) {
        int mode = seed ^ target;
        int reverse = Integer.reverse(mode);
        int energy = 554400009;
        int tap = reverse ^ 0x210b7909;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            tap ^= ((energy | mode) ^ energy & 0x330) + (seed + mode);
            int barrier = Integer.rotateRight(mode, energy & 0x1f);
            int rounds = 3;
            // branch is 0..3 from rotated mode. Cases 0 and 1 fold v into tap, 2 rewrites energy,
            // and 3 resets mode.
            int branch = barrier & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mode = energy - tap;
                    } else {
                        energy = (energy | tap) ^ tap & 0x1d4 ^ mode + mode;
                    }
                } else {
                    tap -= tap - v - energy * tap;
                }
            } else {
                tap += mode + v;
            }
            int shift = v & 0x1f;
            energy = energy + (tap >> shift) ^ Integer.rotateRight(tap, shift) + v * mode;
            // rounds was set to 3 before the branch, so this do-while runs three times per
            // element.
            do {
                tap += (energy >> (mode & 0x1f)) - (mode ^ tap);
                mode ^= Integer.reverse(seed) ^ tap;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(energy, 18) + tap ^ mode) == target) result = i;
        }
        return result;
    }

    /**
     * Produces one output character for each of up to 64 input characters, each computed from the
     * running mix. The input character enters only as the rotation distance of y, so 'A' (65) and
     * 'a' (97), which share low five bits 1, rotate y by the same amount. Null or empty input
     * returns "".
     */
    public String encodeString(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int y = 554400024;
        int x = bitCount ^ 0x210b7918;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = a & 0x1f;
            // This is (x >> shift) & 3, so branch is 0..3 and chooses whether a, x or y changes
            // before the shared updates.
            int branch = x >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            a ^= y - seed ^ (x + x) * 267;
                        } else {
                            a -= y - x;
                        }
                    } else {
                        x ^= Integer.rotateLeft(a, shift) ^ Integer.rotateLeft(a, seed & 0x1f);
                    }
                } else {
                    x ^= (y << (x & 0x1f)) + x * a;
                }
            } else {
                y -= (a + a) * 661 - (Integer.lowestOneBit(y) ^ a);
            }
            // a, x and y are then recomputed in this order, each from the values just updated.
            a = Integer.rotateLeft(x, a & 0x1f) + Integer.rotateLeft(y, c & 0x1f);
            x += a - x;
            y = y + x ^ x * y;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(y, 8) + x ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(64, max(0, n)) packed longs: a negative n gives an empty list, and n = 100
     * gives 64. n also enters current, so different n start from different states.
     */
    public List<Long> hashRange(int n) {
        int current = seed ^ n;
        int reverseBytes = Integer.reverseBytes(current);
        int state = 554399938;
        int base = reverseBytes ^ 0x210b78c2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // token counts down from limit - 1 to 0 and feeds both the state update and the shift
            // below.
            int token = limit - 1 - i;
            base -= current + current;
            current += current ^ token;
            state -= (current ^ base) + (Integer.lowestOneBit(token) ^ base);
            // The signed test decides whether current absorbs seed and state is reshaped, or base
            // absorbs state and current.
            if (((base | current) ^ base & 0x172) <= current) {
                current += seed;
                state ^= (Integer.bitCount(state) ^ state) - (base >>> (token & 0x1f));
            } else {
                base ^= state ^ current ^ state - current;
            }
            // Packs (rotateLeft(state, 24) + base) ^ current as the high word and state's unsigned
            // bits as the low word, then boxes the result into a Long.
            out.add((long) (Integer.rotateLeft(state, 24) + base ^ current) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like scaleDoubles, multiplies each of up to 32 values by (k + 1), with k in 0..127, and
     * divides by |adj| + 1. The factor is positive and the divisor at least 1, so zeros stay zero
     * and each value keeps its sign.
     */
    public double[] normalizeDoubles(double[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 554400724;
        int adj = bitCount ^ 0x210b7bd4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int div = adj ^ (acc + state) * 693;
            int inner = 3;
            do {
                int difference = div - div;
                if (difference != inner) {
                    acc = Integer.rotateRight(state, seed & 0x1f) - difference;
                } else {
                    state *= inner;
                }
            } while (--inner > 0);
            int folded = div ^ (Integer.highestOneBit(div) ^ state);
            state -= seed ^ state ^ Integer.rotateLeft(folded, state & 0x1f);
            // (folded ^ folded) is 0, so the else arm runs only for doubles whose low 32 bits are
            // zero, such as 0.0, 1.0 or 2.0.
            if ((folded ^ folded) != bits) {
                adj = folded + (acc * state + (seed ^ acc));
                state = (state + acc) * 851;
            } else {
                adj = state ^ bits;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(state, 21) ^ acc ^ adj) & 0x7f) + 1.0) / (Math.abs((double) adj) + 1.0);
        }
        return out;
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order. Each key becomes
     * pre + key + a hex suffix, and each value becomes String.valueOf of the original. The running
     * mix differs from prefixMapKeys, so the suffixes differ. Null handling and the overwriting of
     * colliding keys follow the same rules.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String pre) {
        int aa = seed;
        int reverse = Integer.reverse(aa);
        int bb = 554399929;
        int cc = reverse ^ 0x210b78b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int lh = k.hashCode();
            int current = seed;
            int step = bb + ((cc + lh) * 613 + bb * current);
            int sum = aa + lh;
            bb = step - (lh + step ^ sum * 319);
            // The first arm runs only when bb ^ aa is exactly 9; otherwise aa absorbs the key's
            // hash through sum.
            if ((bb ^ aa) == 9) {
                cc ^= (current + cc) * 533;
                bb += Integer.rotateLeft(cc, cc & 0x1f);
            } else {
                aa += sum;
            }
            // m2 holds four values fixed before the loop, so later changes to bb inside the loop
            // do not alter them.
            int[] m2 = new int[4];
            int latest = seed;
            aa ^= (cc + latest) * 525;
            m2[0] = bb + latest;
            m2[1] = aa - aa;
            m2[2] = latest + bb;
            m2[3] = aa + bb;
            for (int idx = 0; idx < 4; idx++) {
                bb -= (aa >> (aa & 0x1f)) - m2[idx] * bb;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(bb, 31) - cc ^ aa), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Fills 16 buckets from up to 64 characters read forward. Each character adds a weight of 1 to
     * 4 from loop's low two bits, so the counts sum to between n and 4n. Null gives sixteen zeros.
     */
    public int[] histogram16(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int echo = 554399840;
        int loop = reverse ^ 0x210b7860;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int square = loop * loop;
            acc -= square * square;
            // Precedence makes this (acc + acc) & 3.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc += echo - echo;
                    } else if (branch == 3) {
                        acc ^= (echo + echo) * 161 - Integer.rotateRight(acc, ch & 0x1f);
                    } else {
                        square ^= ch ^ square;
                    }
                } else {
                    square ^= Integer.rotateRight(square, acc & 0x1f);
                }
            } else {
                echo ^= acc;
            }
            int s0 = square ^ acc - square;
            loop = s0 - (Integer.rotateRight(echo, echo & 0x1f) ^ s0 - echo);
            echo -= Integer.rotateLeft(loop, seed & 0x1f);
            // Clearing the sign bit keeps the index in 0..15.
            h[((Integer.rotateLeft(echo, 30) + loop ^ acc) & 0x7fffffff) % 16] += (loop & 3) + 1;
        }
        return h;
    }

    /**
     * Walks up to 32 longs from last to first and folds each to h = (int)(val ^ val >>> 32). It
     * returns tide, knot and mode packed into one long, with tide's unsigned bits as the low word.
     */
    public long mixLongs(long[] data) {
        int mode = seed;
        int bitCount = Integer.bitCount(mode);
        int tide = 554400279;
        int knot = bitCount ^ 0x210b7a17;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i];
            int h = (int) (val ^ val >>> 32);
            Integer.rotateRight(knot, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                // knot and tide do not change inside this loop, so mode gains the same amount four
                // times.
                mode += Integer.reverseBytes(knot) ^ tide;
            }
            knot += (tide + knot) * 601 - (knot - mode);
            // h enters here, bit-reversed and XORed with mode, before the rotation by knot's low
            // five bits.
            tide = Integer.rotateRight(tide + (Integer.reverse(h) ^ mode), knot & 0x1f);
            mode = mode + knot + (mode >> (tide & 0x1f));
        }
        return (long) (Integer.rotateLeft(tide, 9) - knot ^ mode) << 32 ^ tide & 0xffffffffL;
    }

    /**
     * Returns one byte for each of up to 32 input bytes, keyed by key ^ seed. Bytes are signed, so
     * (byte) 0xF0 enters the int arithmetic as -16.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int mask = key ^ seed;
        int reverse = Integer.reverse(mask);
        int tide = 554400607;
        int swirl = reverse ^ 0x210b7b5f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            for (int k = 0; k < 4; k++) {
                int current = seed;
                mask = mask - (swirl + current) * 123 ^ (Integer.highestOneBit(current) ^ swirl);
            }
            int step = mask - seed * mask;
            swirl -= step - tide;
            Integer.rotateLeft(swirl, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                step += swirl - seed;
            }
            // v is sign-extended before reversal. For v = -16, 0xFFFFFFF0 reverses to 0x0FFFFFFF,
            // setting the low 28 bits.
            mask = step + (tide - tide) + (Integer.reverse(v) ^ tide ^ (tide ^ tide));
            tide -= v * swirl;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(tide, 10) ^ mask ^ swirl);
        }
        return out;
    }

    /**
     * Mixes x with seed in constant time. The two-pass loop runs for remaining = 1 then 0,
     * comparing a shifted folded against it as signed ints. A final signed test of tide - seed
     * against x then picks how result is formed.
     */
    public int mixValue(int x) {
        int mask = seed ^ x;
        int mix = Integer.bitCount(mask) ^ 0x210b7931;
        int step = mask + (Integer.rotateRight(mask, 17) - (mix + x) * 627);
        int tide = 554400049 - (step + step);
        int spread = step ^ (step + mix) * 793;
        int folded = spread + ((seed | mix) ^ mix & 0x31d ^ (spread ^ mix));
        for (int remaining = 1; remaining >= 0; remaining--) {
            int current = seed;
            if (folded << (current & 0x1f) > remaining) {
                mix ^= (tide | tide) ^ tide & 0x2a ^ Integer.rotateRight(mix, tide & 0x1f);
            } else {
                tide ^= (current | tide) ^ tide & 0x12 ^ mix << (remaining & 0x1f);
            }
        }
        int current = seed;
        int result;
        if (tide - current <= x) {
            result = Integer.rotateLeft(folded, tide & 0x1f) ^ folded;
            tide -= (mix + mix) * 41;
        } else {
            result = mix * current;
        }
        // Precedence gives result ^ (rotateLeft(tide, 25) - mix).
        return result ^ Integer.rotateLeft(tide, 25) - mix;
    }

    /**
     * Fills 11 buckets from up to 64 characters read from last to first. Each character adds a
     * weight of 1 to 4 from knot's low two bits, so the counts sum to between n and 4n. Null gives
     * eleven zeros.
     */
    public int[] tallyCharsWeighted(String s) {
        int mask = seed;
        int bitCount = Integer.bitCount(mask);
        int swell = 554400082;
        int knot = bitCount ^ 0x210b7952;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] wave = new int[11];
        for (int i = 0; i < n; i++) {
            char tile = s.charAt(n - 1 - i);
            mask += swell ^ swell;
            int current = seed;
            int probe = knot - (mask + current);
            int cleared = mask ^ mask;
            int pulse;
            if (cleared < 16) {
                swell ^= Integer.rotateLeft(swell, mask & 0x1f) ^ probe - probe;
                pulse = probe - mask;
            } else {
                pulse = probe * current ^ mask - tile;
            }
            int sum = swell + pulse;
            Integer.reverse(mask);
            knot = (mask + mask) * 183;
            swell = sum ^ (Integer.bitCount(seed) ^ knot ^ (seed ^ mask));
            int rounds = 4;
            do {
                // Four rounds run for rounds 4..1. A signed test either subtracts the
                // character-weighted swell from knot or resets swell from knot and the round
                // counter.
                if ((Integer.reverse(knot) ^ knot) >= swell) {
                    knot -= swell * tile + cleared;
                } else {
                    swell = knot ^ rounds;
                }
            } while (--rounds > 0);
            // Masking the sign bit keeps the index in 0..10.
            wave[((Integer.rotateLeft(swell, 26) ^ mask ^ knot) & 0x7fffffff) % 11] += (knot & 3) + 1;
        }
        return wave;
    }

    /**
     * Passes in through a new MixHasher's mixOne, then mixes that key with seed in constant time.
     * A fresh helper instance is created on every call.
     */
    public int mixWithHelper(int in) {
        MixHasher helper = new MixHasher();
        int key = helper.mixOne(in);
        int mask = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mask);
        int mood = 554400467;
        int mix = reverseBytes ^ 0x210b7ad3;
        int step = mask - ((mix | mask) ^ mix & 0x127 ^ (mask ^ mix));
        int tide = mix + ((Integer.lowestOneBit(key) ^ mix) + (seed ^ 0x210b7ad3));
        for (int remaining = 1; remaining >= 0; remaining--) {
            // Rotating tide by remaining, 1 and then 0, decides per pass whether mood or step
            // changes. With remaining = 0 the rotation returns tide itself.
            if (Integer.rotateRight(tide, remaining & 0x1f) == tide) {
                mood -= (Integer.lowestOneBit(seed) ^ mood) + ((seed | step) ^ step & 0x24b);
            } else {
                step ^= seed + tide;
            }
        }
        for (int i = 0; i < 2; i++) {
            // The ternary adds tide ^ key only when (seed + mood) * 945 equals step exactly;
            // otherwise it adds step ^ mood.
            mood += (seed + mood) * 945 == step ? tide ^ key : step ^ mood;
        }
        int folded = (step ^ step) + (Integer.reverse(seed) ^ step);
        int current = seed;
        return Integer.rotateLeft(folded, 15) - (tide << (current & 0x1f) ^ ((current | folded) ^ folded & 0x32d)) ^ step;
    }

    /**
     * Groups up to 32 elements into lists keyed 0..11, storing val ^ wisp rather than val. Keys
     * appear in first-use order and each list keeps input order. A null or empty array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = seed;
        int wisp = Integer.bitCount(acc) ^ 0x210b7c2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int depth = acc - (Integer.lowestOneBit(val) ^ 0x210b7c2e);
            int blend = (depth ^ seed * depth) + 33837;
            // blend < 18 is signed, so any negative blend also changes wisp.
            if (blend < 18) {
                wisp = (wisp + blend) * 301;
            }
            acc = blend + (((blend | blend) ^ blend & 0x2a5) + blend * 554400814);
            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(554400814, 24) + wisp ^ acc) & 0x7fffffff) % 12;
            // Gets the list for the key, creating and storing an empty one the first time the key
            // appears.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(val ^ wisp);
        }
        return map;
    }

    /**
     * Mixes a, b and seed in constant time. One of three updates is picked from the low two bits
     * of a constant-mixed s, followed by four conditional rounds.
     */
    public int mixPairInt(int a, int b) {
        int s = a ^ b ^ seed;
        int reverse = Integer.reverse(s);
        int state = 554400122;
        int mix = reverse ^ 0x210b797a;
        int step = mix - (505450020 + (Integer.lowestOneBit(mix) ^ s));
        int branch = ((0x210b797a | s) ^ 0x168) & 3;
        if (branch != 0) {
            if (branch != 1) {
                step = (step ^ Integer.lowestOneBit(554400122)) + 554400122 * s;
            } else {
                s = s - step - Integer.rotateLeft(554400122, step & 0x1f);
            }
        } else {
            state = 554400122 + (s + 554400122) * 755;
        }
        int result = s - (Integer.bitCount(state) ^ step);
        int product = (step + result) * 123;
        int rounds = 4;
        do {
            // rounds runs 4..1. The signed test against rounds chooses between subtracting a state
            // term and adding product * state.
            if ((Integer.reverseBytes(state) ^ product) < rounds) {
                result -= (state >> (state & 0x1f)) + (state + product);
            } else {
                result += product * state;
            }
        } while (--rounds > 0);
        return result ^ Integer.rotateLeft(state, 25) ^ product;
    }

    /**
     * Mixes in with seed in constant time. The while loop runs once because n starts at 1, and the
     * following loop adds a rotated core term twice.
     */
    public int mixCounter(int in) {
        int t = seed ^ in;
        int bitCount = Integer.bitCount(t);
        int core = 554400607;
        int mix = (bitCount ^ 0x210b7b5f) + (seed + 554400607 ^ (t + t) * 953);
        int n = 1;
        while (n-- > 0) {
            mix ^= Integer.rotateRight(core, mix & 0x1f);
            // core += core + core triples core, with wrapping.
            core += core + core;
        }
        for (int i = 0; i < 2; i++) {
            mix += (core ^ t) - Integer.rotateRight(mix, mix & 0x1f);
        }
        int folded = (in + t) * 51 ^ mix;
        // Precedence gives t ^ (rotateLeft(..., 14) - folded), and folded >>> (t & 0x1f) is a
        // logical shift.
        return t ^ Integer.rotateLeft(core - ((core ^ t) - (folded >>> (t & 0x1f))), 14) - folded;
    }

    /**
     * Mixes a, b and seed in constant time. One of several updates to c1, q or state is picked
     * from q's low two bits, then result and sum are combined.
     */
    public int mixPairAlt(int a, int b) {
        int c1 = b ^ a ^ seed;
        int reverse = Integer.reverse(c1);
        int state = 554400234;
        int q = reverse ^ 0x210b79ea;
        int branch = ((q | 0x210b79ea) ^ q & 0x1e2) & 3;
        if (branch != 0) {
            if (branch == 1) {
                c1 += c1 - c1;
            } else if (branch == 2) {
                q = c1 >> (q & 0x1f);
            } else if (branch == 3) {
                q = 554400234 - a;
            } else {
                state = 0x210b79ea ^ (q - c1 - (q + q));
            }
        } else {
            state = 0x210b79ea ^ seed;
        }
        int step = state ^ (Integer.reverse(state) ^ q);
        int sum = a + step ^ q;
        int high = Integer.highestOneBit(c1) ^ sum;
        int current = seed;
        int result = high ^ (step ^ current);
        // The first arm runs only when reverse(seed) ^ step equals 1 exactly.
        if ((Integer.reverse(current) ^ step) == 1) {
            step ^= step;
        } else {
            sum ^= result >> 1;
        }
        // Precedence gives result ^ (rotateLeft(step, 23) + sum).
        return result ^ Integer.rotateLeft(step, 23) + sum;
    }

    /**
     * Derives one int for each of up to 32 inputs from the carried a, k and m state. It returns
     * those derived values, not the inputs, sorted by the same stable insertion sort as sortInts.
     */
    public int[] sortIntsStable(int[] arr, boolean descending) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 554400257;
        int m = reverseBytes ^ 0x210b7a01;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = a & 0x1f;
            Integer.rotateLeft(m, shift);
            int step = (seed | a) ^ a & 0x20b;
            k += Integer.bitCount(step) ^ k;
            m = step ^ (k << shift) - (step ^ k);
            int idx = 2;
            // idx runs 2 then 1; the else arm XORs a with its own byte-reversal.
            do {
                if ((Integer.highestOneBit(idx) ^ k) != idx) {
                    m -= m - v + (k << (v & 0x1f));
                } else {
                    a ^= Integer.reverseBytes(a);
                }
            } while (--idx > 0);
            for (int pass = 0; pass < 1; pass++) {
                int offset = a - seed;
                m = Integer.rotateLeft(m, a & 0x1f) + offset;
                a -= a >>> (m & 0x1f);
            }
            res[i] = Integer.rotateLeft(k, 24) - m ^ a;
        }
        // insertion sort, descending when requested
        for (int x = 1; x < n; x++) {
            int y = res[x];
            int j;
            // Strict comparisons keep equal values in their derived order, so the sort is stable.
            for (j = x - 1; j >= 0 && (descending ? res[j] < y : res[j] > y); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = y;
        }
        return res;
    }

    /**
     * Groups up to 32 elements, visited from last to first, into lists keyed 0..2, storing val ^
     * spin with the spin just updated. Keys appear in first-use order, and each list holds
     * elements in visit order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int tide = 554399898;
        int spin = bitCount ^ 0x210b789a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int current = seed;
            int phase = tide ^ (tide + current) * 927 + (a - val);
            int shift = spin & 0x1f;
            int mirror = a + ((spin ^ current) + (phase << shift));
            tide = phase + ((phase >>> shift) - (mirror - phase));
            // Precedence gives (mirror * seed) & 3. Case 0 grows spin, 1 rebuilds mirror from
            // rotated tide, and 2 or 3 subtract from spin.
            int branch = mirror * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spin -= Integer.reverse(current) ^ mirror;
                } else {
                    mirror = Integer.rotateLeft(tide, shift);
                }
            } else {
                spin += spin + spin + ((current | spin) ^ spin & 0x1a8);
            }
            a = mirror + (((tide | val) ^ tide & 0x16f) - Integer.rotateLeft(spin, mirror & 0x1f));
            // Clearing the sign bit keeps the key in 0..2.
            int key = ((Integer.rotateLeft(tide, 6) ^ a ^ spin) & 0x7fffffff) % 3;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(val ^ spin);
        }
        return map;
    }

    /**
     * Mixes x, y and seed, runs shift-and-rotate rounds, and returns the remainder-loop result of
     * |x| and |y|, each offset by 1 to 256, XORed with finalPart, a rotated s and noise.
     */
    public long mixPairLong(int x, int y) {
        int a1 = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(a1);
        int s = 554400678;
        int aux = reverseBytes ^ 0x210b7ba6;
        int a2 = a1 + aux * aux;
        Integer.reverseBytes(seed);
        for (int i = 0; i < 4; i++) {
            // a2 is shifted right by its own low five bits. When those bits are zero the shift is
            // 0 and a2 ^ a2 clears it.
            a2 ^= a2 >>> (a2 & 0x1f);
        }
        int noise = Integer.rotateLeft(aux, aux & 0x1f) + seed * 554400678;
        int off = 3;
        // off runs 3, 2, 1, so s and a2 are updated three times, each pass using the a2 left by
        // the one before.
        do {
            int shift = noise & 0x1f;
            s ^= Integer.rotateRight(a2, shift) + (a2 >>> (a2 & 0x1f));
            a2 += noise >> shift;
        } while (--off > 0);
        int finalPart = a2 - ((a2 | noise) ^ a2 & 0x140);
        long p1 = Math.abs((long) x) + (finalPart & 0xff) + 1L;
        long p2 = Math.abs((long) y) + (s & 0xff) + 1L;
        while (p2 != 0) {
            long t = p1 % p2;
            p1 = p2;
            p2 = t;
        }
        return p1 ^ (finalPart ^ Integer.rotateLeft(s, 13) - noise);
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so negative n gives an empty list. w is recomputed
     * from a + i at each step, so the position itself enters every word.
     */
    public List<Long> hashRangeAlt(int n) {
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int w = 554400153;
        int u = reverse ^ 0x210b7999;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int step = w ^ Integer.rotateRight(u, i & 0x1f);
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                u += seed + u + (step ^ step);
            }
            int folded = step - (Integer.lowestOneBit(a) ^ u);
            int current = seed;
            // Precedence gives ((a + seed) * 947) & 3. Cases 0, 1 and 2 rewrite u.
            int branch = (a + current) * 947 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateLeft(u, folded & 0x1f);
                    } else {
                        u -= Integer.lowestOneBit(i) ^ u;
                    }
                } else {
                    u = (u & 0x2af ^ (u | a)) + (a >>> (current & 0x1f));
                }
            } else {
                u = folded ^ a;
            }
            w = (a + i) * 549;
            out.add((long) (Integer.rotateLeft(w, 19) ^ a ^ u) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with seedVal and seed. Null input is
     * treated as empty and returns the packed starting values.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int a = seedVal ^ seed;
        int reverse = Integer.reverse(a);
        int w = 554400311;
        int v0 = reverse ^ 0x210b7a37;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            v0 = a - current;
            int eff = w - ((current | a) ^ a & 0x350 ^ ((w | a) ^ w & 0x15e));
            // Case 0 and 1 adjust eff, 3 rewrites v0, and 2 leaves both as they are.
            int branch = (Integer.reverseBytes(eff) ^ a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        v0 = Integer.reverseBytes(seed) ^ eff ^ v0;
                    }
                } else {
                    eff += (Integer.highestOneBit(a) ^ v0) + (v0 << (ch & 0x1f));
                }
            } else {
                eff += Integer.rotateLeft(v0, eff & 0x1f) - Integer.rotateRight(v0, ch & 0x1f);
            }
            int latest = seed;
            int shifted = eff - latest + (eff << (latest & 0x1f));
            w = eff + ((shifted + ch) * 959 + (shifted - eff));
            // Precedence gives ((bitCount(ch) ^ shifted) - (v0 >>> shift)) ^ shifted.
            a = (Integer.bitCount(ch) ^ shifted) - (v0 >>> (seed & 0x1f)) ^ shifted;
        }
        return Integer.rotateLeft(w, 20) - v0 ^ a;
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order under pre + key + a
     * hex suffix, with values passed through String.valueOf. It has the same null handling and
     * overwriting of colliding keys as prefixMapKeys, but a different running mix of a, endo and
     * ecto.
     */
    public Map<String, String> digestMapKeys(Map<String, String> m, String pre) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int endo = 554400007;
        int ecto = bitCount ^ 0x210b7907;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();
            int flip = endo ^ ecto - a;
            ecto = (a >>> (ecto & 0x1f)) + (a >>> (a & 0x1f));
            a += Integer.reverseBytes(a) ^ ecto;
            int rotateLeft = Integer.rotateLeft(a, flip & 0x1f);
            int shift = code & 0x1f;
            int twist = flip ^ rotateLeft - (flip >> shift);
            // The branch, 0..3 from the key's lowest set bit XOR a, picks one of four ways to
            // adjust twist or a.
            int branch = (Integer.lowestOneBit(code) ^ a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        a ^= (a + code) * 783 + (a + twist) * 157;
                    } else {
                        twist -= ((a | a) ^ a & 0x207) - (ecto + twist);
                    }
                } else {
                    twist ^= a >>> shift;
                }
            } else {
                twist ^= ecto - seed - (ecto + code);
            }
            endo = twist - ((Integer.reverse(code) ^ ecto) - ((seed | a) ^ a & 0x2b5));
            // The hex suffix is 1 to 8 lowercase digits of rotateLeft(endo, 15) + ecto, XORed with
            // a.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(endo, 15) + ecto ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. At each step a and r are both rebuilt from r, so
     * each word depends on all earlier steps.
     */
    public List<Long> hashRangeSeeded(int n) {
        int a = seed ^ n;
        int r = Integer.bitCount(a) ^ 0x210b7877;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 2; k++) {
                if ((a ^ 0x210b7877) < k) {
                    r ^= Integer.highestOneBit(seed);
                } else {
                    r = (r + 554399863) * 869;
                }
            }
            a = r * 554399863;
            int s = a + 554399863;
            r = (r ^ ((0x210b7877 | a) ^ 0x31) - a) - (1108799689 + a);
            // remaining starts at 0, so this loop body runs exactly once.
            for (int remaining = 0; remaining >= 0; remaining--) {
                r += r + a > a ? s * 935 : (r | remaining) ^ r & 0x399 ^ r << (a & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(554399863, 14) ^ a ^ r) << 32 ^ 554399863 & 0xffffffffL);
        }
        return out;
    }

    /**
     * For up to 16 by 16 cells, read from the last kept column back to the first in each row,
     * derives twist from the cell and pin and folds four derived values into pin. k keeps pin ^
     * twist from the last cell visited. Null rows are skipped, and with no cells k stays at its
     * starting constant.
     */
    public long foldGridCounts(int[][] g) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int k = 554400073;
        int pin = bitCount ^ 0x210b7949;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // sparks is filled before the loop reads it, so every pass subtracts against
                    // values fixed from the same twist and pin.
                    int[] sparks = new int[4];
                    int cell = g[i][cols - 1 - j];
                    Integer.rotateRight(seedLocal, seed & 0x1f);
                    int cap = pin * cell;
                    int edge = cap + ((pin >>> (cap & 0x1f)) - (cap + seedLocal) * 539);
                    int twist = edge ^ (Integer.lowestOneBit(cell) ^ edge);
                    sparks[0] = seedLocal - twist;
                    sparks[1] = seedLocal + twist;
                    sparks[2] = twist >> (pin & 0x1f);
                    sparks[3] = Integer.reverseBytes(pin) ^ twist;
                    for (int q = 0; q < 4; q++) {
                        pin -= ((seed | twist) ^ twist & 0x1d0) - (pin - sparks[q]);
                    }
                    // twist * twist wraps, so the signed test can hold when the square overflows
                    // to a negative number.
                    if (twist * twist < twist) {
                        twist = seedLocal & 0x1e3 ^ (cell | seedLocal);
                    } else {
                        pin += pin >> (seed & 0x1f);
                    }
                    k = pin ^ twist;
                }
            }
        }
        // Packs (rotateLeft(k, 16) + pin) ^ seedLocal as the high word and k's unsigned bits as
        // the low word.
        return (long) (Integer.rotateLeft(k, 16) + pin ^ seedLocal) << 32 ^ k & 0xffffffffL;
    }
}
