/*
 * Provides mixing routines that turn ints, longs, strings, string arrays and int matrices into
 * scrambled ints, packed longs, int or long arrays, weighted histograms, split string pieces,
 * label counts and bucket maps. Each method builds its working state in locals from the seed field
 * and fixed constants. The array and string methods walk only a capped prefix (32 elements, 64
 * characters, or 16 by 16 cells) and carry that state from one element to the next, while the
 * generators return at most 64 values. Null arrays and strings are read as empty, and no method
 * writes a field, so there is no required call order. Only mixWithHelper uses another class of the
 * program, IntScrambler.
 */
package app.hash94;

import app.hash117.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only a seed and a key fixed at construction. Every method recomputes its state
 * from the seed and its arguments on each call, so one call leaves nothing behind for the next.
 */
public final class HashMixer13 {
    /**
     * Every method reads this as the start of its state. It is public and not final, so
     * reassigning it changes all later results.
     */
    public int seed;
    public final long baseKey;

    /**
     * Gives every new instance the same seed, so two fresh instances start from identical state.
     */
    public HashMixer13() {
        this.seed = 25426;
        this.baseKey = 500008319;
    }

    /**
     * Produces one int per input element, at most 32. accumulator, idx and mult are carried across
     * iterations, so each output is computed from the state left by all earlier elements.
     */
    public int[] mixInts(int[] values) {
        int accumulator = seed;
        int idx = Integer.bitCount(accumulator) ^ 0x1dcd866e;
        int mult = 500008558;
        // A null array gives an empty result. Only the first 32 elements are read: longer arrays
        // are truncated, not rejected.
        int outSize = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[outSize];
        for (int i = 0; i < outSize; i++) {
            int v = values[i];
            int scaled = idx + seed * idx;
            idx = scaled - (Integer.reverseBytes(scaled) ^ mult);
            mult += accumulator - v;
            // Runs three rounds. In the last round k is 1, so mult * (k - 1) is 0 and the test
            // reduces to whether idx is zero or negative. The earlier rounds compare mult * 2 and
            // mult * 1, with wrapping arithmetic.
            for (int k = 3; k > 0; k--) {
                if (mult * (k - 1) >= idx) {
                    mult = (mult + idx) * 377;
                } else {
                    accumulator -= seed + accumulator;
                }
            }
            // The rotation distance is the low five bits of accumulator, always in 0..31. For
            // example, an accumulator of 25426 gives 25426 & 31 = 18.
            int rot = Integer.rotateLeft(mult, accumulator & 31);
            accumulator = accumulator - (rot ^ (v + mult) * 325);
            if ((mult ^ Integer.highestOneBit(accumulator)) == idx) {
                mult += (idx | idx) ^ idx & 0x1ae;
                idx -= (accumulator + idx) * 49 + ((accumulator | accumulator) ^ accumulator & 0x173);
            } else {
                accumulator -= accumulator * mult ^ ((accumulator | mult) ^ accumulator & 0x245);
            }
            res[i] = Integer.rotateLeft(mult, 26) ^ accumulator ^ idx;
        }
        return res;
    }

    /**
     * Returns running sums. Each element yields one 64-bit word, and runner adds it with wrapping
     * long addition, so out[i] is the sum of the words for elements 0..i. Up to 32 elements are
     * read, and null gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int carry = seed;
        int chain = Integer.reverseBytes(carry) ^ 0x1dcd8843;
        int hash = 500009027;
        int outSize = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[outSize];
        long runner = 0;
        for (int i = 0; i < outSize; i++) {
            int val = values[i];
            carry -= (carry + chain) * 709 ^ carry >> (chain & 31);
            // The value's low five bits give a shift distance in 0..31, which the reverse rounds
            // below use.
            int shift = val & 31;
            Integer.rotateLeft(hash, shift);
            for (int j = 0; j < 4; j++) {
                hash = hash & 0x310 ^ (hash | carry);
            }
            for (int iter = 3; iter > 0; iter--) {
                hash = Integer.reverse(hash + (hash << shift ^ hash * hash)) ^ chain ^ seed * chain;
            }
            int mixTmp = hash + (hash + carry) * 703;
            chain = (mixTmp | carry) ^ mixTmp & 0x28c;
            hash = mixTmp - (seed * carry - (Integer.bitCount(mixTmp) ^ mixTmp));
            // By precedence, the high 32 bits are ((rotated hash minus chain) xor carry), and they
            // are xored with hash masked to its unsigned low 32 bits. The mask stops a negative
            // hash from sign-extending over the high half.
            runner += (long) (Integer.rotateLeft(hash, 2) - chain ^ carry) << 32 ^ hash & 0xffffffffL;
            out[i] = runner;
        }
        return out;
    }

    /**
     * Keeps a running total. Each element yields a packed 64-bit word that is added into tally,
     * and buf[i] holds the tally after element i. Two comparisons on alpha and beta choose
     * branches per element, so the path varies with the data.
     */
    public long[] accumulateLongs(int[] values) {
        int alpha = seed;
        int beta = 500008646;
        int chain = Integer.bitCount(alpha) ^ 0x1dcd86c6;
        int outSize = (values == null) ? 0 : Math.min(values.length, 32);
        long[] buf = new long[outSize];
        long tally = 0;
        for (int i = 0; i < outSize; i++) {
            int el = values[i];
            int tmp = (chain | alpha) ^ alpha & 0x1b6;
            if (((alpha | beta) ^ alpha & 0x161) >= beta) {
                // Xoring tmp into both sides cancels it, so this sets tmp to the bit-reversed
                // seed. Likewise, alpha - (alpha - el) sets alpha to the current element.
                tmp ^= Integer.reverse(seed) ^ tmp;
                alpha -= alpha - el;
            } else {
                beta += (seed + alpha) * 293 - (alpha >> (alpha & 31));
            }
            if ((Integer.reverseBytes(beta) ^ alpha) > 19) {
                tmp += el;
            } else {
                beta -= Integer.rotateRight(tmp, tmp & 31) ^ beta;
            }
            int cross = beta ^ alpha;
            // Because x + y equals (x ^ y) plus twice (x & y), cross + el - (cross ^ el) adds 2 *
            // (cross & el) to alpha, modulo 2^32.
            alpha += cross + el - (cross ^ el);
            beta = cross + (tmp ^ cross ^ alpha * el);
            chain = tmp - (beta - el);
            int segmentScore = Integer.rotateLeft(beta, 17);
            tally += (long) (segmentScore - chain ^ alpha) << 32 ^ beta & 0xffffffffL;
            buf[i] = tally;
        }
        return buf;
    }

    /**
     * Takes at most the first 64 characters and emits them in reverse order. A new piece starts
     * after any character whose signature has bits 0 and 2 both clear, so concatenating the pieces
     * gives the reversed prefix. Null or empty input gives an empty list. No piece is empty,
     * because a character is appended before each possible cut.
     */
    public List<String> splitChunks(String raw) {
        int baseSeed = seed;
        int discharge = Integer.reverse(baseSeed) ^ 0x1dcd86fa;
        int state = 500008698;
        String payload = raw == null ? "" : raw;
        int segSize = 64;
        int limit = Math.min(payload.length(), segSize);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int l = 0; l < limit; l++) {
            // The index limit - 1 - l walks from character limit - 1 down to 0. For "abc" the
            // characters come as c, b, a.
            char c = payload.charAt(limit - 1 - l);
            // The character code is multiplied into state here, so later cut points depend on the
            // text already read.
            int step = state - ((discharge + state) * 339 + state * c);
            int mixed = step + ((baseSeed << (step & 31)) + (Integer.highestOneBit(seed) ^ discharge));
            Integer.rotateRight(mixed, mixed & 31);
            for (int w = 0; w < 2; w++) {
                discharge = (baseSeed >>> (discharge & 31)) + (discharge - baseSeed);
            }
            int folded = discharge + (Integer.reverse(mixed) ^ discharge);
            int spread = mixed - (baseSeed * mixed + (Integer.bitCount(folded) ^ mixed));
            state = spread ^ ((baseSeed + baseSeed) * 607 ^ Integer.rotateLeft(spread, folded & 31));
            discharge = folded ^ Integer.rotateRight(baseSeed, baseSeed & 31);
            buf.append(c);
            int signature = Integer.rotateLeft(state, 15) - discharge ^ baseSeed;
            // (signature & 5) == 0 needs bits 0 and 2 clear. So 8 (binary 1000) cuts, while 4
            // (0100) and 1 (0001) do not.
            if ((signature & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none are dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reads up to 32 longs, from the last of that prefix back to the first, and returns one packed
     * long. Null or empty input skips the loop and returns a value built only from the
     * seed-derived start state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int s = 500008860;
        int t = Integer.reverse(acc) ^ 0x1dcd879c;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // For an array of 40 longs, limit is 32 and the loop reads indices 31 down to 0.
            // Indices 32 to 39 are ignored.
            long ev = values[limit - 1 - i];
            // ev ^ ev >>> 32 folds the high and low halves together before the cast keeps the low
            // 32 bits, so both halves influence the mix.
            int mixed = s ^ ((int) (ev ^ ev >>> 32) * s ^ Integer.rotateRight(acc, seed & 31));
            int sel = ((t | t) ^ t & 0x221) & 3;
            int next;
            if (sel == 0) {
                acc += acc;
                int delta = t ^ t;
                next = acc - delta;
            } else if (sel == 1) {
                next = acc + mixed * acc;
            } else {
                int delta = (Integer.lowestOneBit(acc) ^ acc) - (Integer.reverse(acc) ^ t);
                next = acc - delta;
            }
            acc = next - (mixed + next - (Integer.highestOneBit(next) ^ t));
            s = mixed + (Integer.rotateRight(acc, acc & 31) - (Integer.reverseBytes(acc) ^ t)) - (t ^ acc);
        }
        int v = Integer.rotateLeft(s, 2);
        // By precedence, the high 32 bits are ((rotated s minus t) xor acc), xored with s masked
        // to 32 unsigned bits in the low half.
        return ((long) (v - t ^ acc)) << 32 ^ (((long) s) & 0xffffffffL);
    }

    /**
     * Maps one int to one int with no loop. input enters through seed ^ input, through its low
     * five bits as a shift distance, and again in the final total.
     */
    public int scrambleInt(int input) {
        int b = seed ^ input;
        int seedVal = Integer.bitCount(b) ^ 0x1dcd866a;
        int base = 500008554 + (b ^ b);
        int shift = input & 31;
        // base ^ base is zero and the subtraction binds before the xor, so this evaluates to b ^
        // -(base << shift) under wrapping arithmetic.
        int mix = b ^ (base ^ base) - (base << shift);
        // seedVal * base wraps, so a large product can turn negative and take the first branch.
        if (seedVal * base <= base) {
            mix ^= (seedVal << shift) + ((seed | base) ^ base & 0x272);
        } else {
            seedVal -= mix - seedVal;
        }
        int folded = base ^ ((mix | mix) ^ mix & 0x2eb);
        int total = mix + (seedVal * folded + input * seedVal);
        return Integer.rotateLeft(folded, 4) ^ total ^ seedVal;
    }

    /**
     * Folds up to 32 longs, read from the end of the capped prefix backwards, into one packed
     * long. Each long is first reduced to an int by xoring its halves. One of four state updates
     * is then picked from the low two bits of acc + val.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int state = 500008358;
        int align = Integer.reverseBytes(acc) ^ 0x1dcd85a6;
        int mark = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < mark; i++) {
            long raw = values[mark - 1 - i];
            int val = (int) (raw ^ (raw >>> 32));
            // (acc + val) & 3 is in 0..3, so default handles exactly the value 3. For acc + val =
            // 6 it is 2, and acc is updated.
            switch ((acc + val) & 3) {
                case 0:
                    state ^= (Integer.reverse(state) ^ align) - align * align;
                    break;
                case 1:
                    align = Integer.highestOneBit(val) ^ acc;
                    break;
                case 2:
                    acc += (acc >> (state & 31)) - (Integer.bitCount(acc) ^ state);
                    break;
                default:
                    state -= align + val;
                    break;
            }
            int scaled = acc + seed * acc;
            // scaled | scaled is scaled, so this subtracts the bits of scaled outside 0x15d. That
            // leaves trimmed equal to scaled & 0x15d; no borrow occurs because the removed bits
            // are a subset of scaled.
            int trimmed = scaled - ((scaled | scaled) ^ scaled & 0x15d);
            acc = (trimmed ^ (val * align ^ (Integer.reverse(align) ^ trimmed))) + state;
        }
        int reduced = Integer.rotateLeft(state, 11);
        return ((long) (reduced - align ^ acc)) << 32 ^ (((long) state) & 0xffffffffL);
    }

    /**
     * Groups up to 32 inputs, visited from the end of the prefix backwards, into buckets 0..7. The
     * stored value is cur ^ pivot, not the input itself. The TreeMap returns buckets in ascending
     * key order, and only buckets that received an element are present.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int driver = 500008349;
        int pivot = Integer.bitCount(seed) ^ 0x1dcd859d;
        int curator = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < curator; i++) {
            int cur = input[curator - 1 - i];
            // Four rounds advance driver before each element is mixed in, so the same value at a
            // different position is bucketed from different state.
            for (int j = 0; j < 4; j++) {
                driver -= pivot * driver + (pivot - seed);
            }
            int twist = Integer.rotateRight(driver, cur & 31);
            pivot ^= twist ^ pivot - seed;
            int step = (pivot >> (seed & 31)) - (Integer.bitCount(pivot) ^ driver);
            for (int k = 2; k > 0; k--) {
                pivot ^= step - step ^ (Integer.lowestOneBit(cur) ^ step);
                step += pivot - (k - 1);
            }
            int z = step + (pivot + seed) * 983;
            driver = driver - (Integer.reverseBytes(seed) ^ z) + (pivot - pivot);
            // Masking with 0x7fffffff clears the sign bit first, because % on a negative int
            // returns a negative key. The bucket is always in 0..7.
            int bucket = ((z ^ Integer.rotateLeft(driver, 9) ^ pivot) & 0x7fffffff) % 8;
            // Creates the bucket list on first use; later elements in the same bucket append in
            // visiting order.
            List<Integer> slot = map.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(bucket, slot);
            }
            slot.add(cur ^ pivot);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters over 11 bins. Each character adds a weight of 1 to 4, (mix &
     * 3) + 1, to one bin, so the bins sum to between n and 4n for n characters read. Null or empty
     * input returns all zeros.
     */
    public int[] charHistogram(String input) {
        int left = seed;
        int right = 500009057;
        int mix = Integer.reverseBytes(left) ^ 0x1dcd8861;
        String content = input == null ? "" : input;
        int target = Math.min(content.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < target; i++) {
            char ch = content.charAt(i);
            // right - (right + ch) equals -ch under wrapping arithmetic, so adj starts as the
            // negated character code. For 'A' (65) it is -65.
            int adj = right - (right + ch);
            for (int j = 0; j < 4; j++) {
                left ^= (adj + seed) * 371 + (left + seed);
                mix += seed * adj + Integer.rotateLeft(left, mix & 31);
            }
            int branch = mix & 0x2d9 ^ (ch | mix) ^ left - left;
            // Compares an unsigned shift of left with the signed adj. The branch therefore depends
            // on the sign of adj and on the shift distance taken from adj's low five bits.
            if (left >>> (adj & 31) >= adj) {
                adj ^= (left ^ adj) + (left ^ branch);
                mix = branch + Integer.rotateLeft(branch, left & 31);
            } else {
                mix = branch ^ adj - left - (Integer.lowestOneBit(seed) ^ branch);
            }
            right = adj + mix ^ Integer.rotateRight(adj, left & 31);
            int idx = (Integer.rotateLeft(right, 25) ^ left ^ mix) & 0x7fffffff;
            // Clearing the sign bit keeps idx non-negative, so idx % 11 is a valid bin 0..10.
            hist[idx % 11] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests at most 16 rows and 16 columns into one packed long. Null rows are skipped, and
     * jagged rows are read up to their own length. Within a row, cells go from the last capped
     * column back to the first, and state carries across rows.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int beta = 500009135;
        int alpha = Integer.reverse(acc) ^ 0x1dcd88af;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = matrix[r];
            // A null row is skipped without changing any state.
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c runs from the row's last capped index down to 0. A row of 20 cells
                // reads indices 15 down to 0.
                int submit = matrix[r][cols - 1 - c];
                int tmp;
                // acc + submit wraps on overflow. For acc = 1 and submit = Integer.MAX_VALUE, the
                // sum becomes Integer.MIN_VALUE and the first branch is taken even though acc is
                // positive.
                if (acc + submit <= submit) {
                    tmp = Integer.rotateLeft(alpha, beta & 31);
                    acc -= tmp + tmp;
                } else {
                    tmp = beta ^ (alpha + submit) * 419 - ((alpha | acc) ^ alpha & 0x2d4);
                }
                int crush = acc - (submit + acc ^ Integer.rotateLeft(alpha, submit & 31));
                // alpha is rotated by its own low five bits, so the distance changes with every
                // cell.
                alpha = Integer.rotateRight(alpha, alpha & 31);
                acc = crush ^ (tmp << (alpha & 31)) + (alpha >> (crush & 31));
                beta = tmp + ((Integer.highestOneBit(alpha) ^ acc) - (acc + alpha));
            }
        }
        int sig = Integer.rotateLeft(beta, 27) ^ acc ^ alpha;
        return ((long) sig) << 32 ^ (((long) beta) & 0xffffffffL);
    }

    /**
     * Splits the reversed first 64 characters in the same way as splitChunks, but cuts after a
     * character whenever markerSignature is even. Returns the pieces as an array; null or empty
     * input returns a zero-length array.
     */
    public String[] splitToArray(String textBlob) {
        int blend = seed;
        int pattern = 500009240;
        int mod = Integer.reverse(blend) ^ 0x1dcd8918;
        String utf8 = textBlob == null ? "" : textBlob;
        int charTotal = Math.min(utf8.length(), 64);
        List<String> barrel = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int p = 0; p < charTotal; p++) {
            char token = utf8.charAt(charTotal - 1 - p);
            int step = mod + ((pattern + pattern) * 985 - (Integer.highestOneBit(blend) ^ pattern));
            // Four rounds mix the bit-reversed loop counter into pattern.
            for (int i = 4; i > 0; i--) {
                int spread = pattern - (blend - step);
                pattern = spread + (Integer.reverse(i) ^ spread ^ ((blend | blend) ^ blend & 0x1a2));
            }
            if (blend - seed < 17) {
                int spread = step & 0x4c ^ (step | step) ^ step >> (step & 31);
                step = spread - (spread - seed);
            } else {
                pattern += step + seed - (pattern - token);
            }
            int spread = step ^ (seed ^ pattern ^ (step ^ blend));
            mod = spread - (blend + spread);
            int markerSignature = Integer.rotateLeft(pattern, 5) - mod ^ blend;
            part.append(token);
            // Only bit 0 decides: an even signature ends the current piece after this character.
            if ((markerSignature & 1) == 0) {
                barrel.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            barrel.add(part.toString());
        }
        return barrel.toArray(new String[barrel.size()]);
    }

    /**
     * Combines two ints into one. merge treats a and b alike, but a enters again through chk and
     * product, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int merge = b ^ a ^ seed;
        int idx = Integer.bitCount(merge) ^ 0x1dcd87f9;
        int chk = 0x1dcd87f9 ^ (500008953 * a ^ (500008953 + idx) * 33);
        int spread = idx ^ Integer.lowestOneBit(idx) ^ (seed ^ merge);
        // By precedence this is merge ^ (merge * merge), since the added merge - merge is zero.
        int square = merge ^ merge * merge + (merge - merge);
        for (int i = 0; i < 2; i++) {
            spread -= seed ^ spread;
            square ^= square * spread ^ square - square;
        }
        int product = a * square ^ square;
        int tail = product * product ^ spread + product;
        return product + (product * tail ^ (tail ^ chk)) ^ Integer.rotateLeft(chk, 19) - tail;
    }

    /**
     * Hashes the first 64 characters, read from the last one back to the first, starting from b =
     * base ^ seed. b stays fixed for the whole loop. Null or empty text returns a value from the
     * start state alone.
     */
    public int hashStringWithSeed(String payload, int base) {
        int b = base ^ seed;
        int state = 500009276;
        int pivot = Integer.reverse(b) ^ 0x1dcd893c;
        String text = payload == null ? "" : payload;
        int cap = Math.min(text.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char ch = text.charAt(cap - 1 - idx);
            int shifted = b >>> (ch & 31);
            // b does not change in the loop, so the character picks the branch: ch & 31 selects
            // which pair of b's bits is read. For ch = 'a' (97), 97 & 31 = 1, so bits 1 and 2 of b
            // choose the case.
            int sel = shifted & 3;
            int blend;
            switch (sel) {
                case 0:
                    blend = pivot ^ (b - state - (Integer.lowestOneBit(b) ^ state));
                    break;
                case 1:
                    // Only this case rewrites pivot before blend is formed. pivot is then
                    // overwritten again at the end of every iteration.
                    pivot = (b + b) * 433;
                    blend = pivot ^ (b ^ state);
                    break;
                default:
                    blend = (pivot + seed) * 477;
                    break;
            }
            int mixed = blend ^ (b ^ state) + (ch + b);
            int scaled = (b + state) * 451;
            state ^= (mixed - (scaled ^ (mixed ^ seed)) ^ shifted) + seed + (state + state) * 815;
            pivot = Integer.rotateLeft(state, b & 31);
        }
        return Integer.rotateLeft(state, 15) + pivot ^ b;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. count is also xored into the starting state, so the lists for two counts need
     * not share a common prefix.
     */
    public List<Long> generateLongs(int count) {
        int coupler = seed ^ count;
        int state = 500008436;
        int fold = Integer.reverseBytes(coupler) ^ 0x1dcd85f4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int tune = (state ^ (state + coupler) * 585)
                    - ((seed ^ fold) + (coupler ^ fold));
            coupler = Integer.rotateRight(fold, tune & 31) ^ ((tune | tune) ^ tune & 0x39b);
            // limit - 1 - i & 31 parses as (limit - 1 - i) & 31, a rotation distance that counts
            // down as i grows.
            state = tune ^ ((seed | tune) ^ tune & 0x67) - Integer.rotateRight(fold, limit - 1 - i & 31);
            for (int j = 0; j < 2; j++) {
                if ((state ^ state) > j) {
                    fold -= Integer.lowestOneBit(seed) ^ fold ^ (Integer.reverseBytes(coupler) ^ state);
                } else {
                    coupler ^= (state | fold) ^ state & 0x10a ^ (seed + coupler) * 975;
                }
            }
            Long element = (long) (Integer.rotateLeft(state, 1) - fold ^ coupler) << 32
                    ^ state & 0xffffffffL;
            out.add(element);
        }
        return out;
    }

    /**
     * Uses the same traversal as hashMatrix: at most 16 by 16, null rows skipped, each row read
     * from its last capped cell. The cell value enters only at the end of each cell's update,
     * through beta and alpha.
     */
    public long foldMatrix(int[][] matrix) {
        int gamma = seed;
        int beta = 500008736;
        int alpha = Integer.reverse(gamma) ^ 0x1dcd8720;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cap = Math.min(row.length, 16);
            for (int c = 0; c < cap; c++) {
                int touch = matrix[r][cap - 1 - c];
                int swirl = gamma + (Integer.rotateRight(gamma, seed & 31)
                        + ((alpha | beta) ^ alpha & 0xf6));
                gamma = Integer.bitCount(swirl) ^ beta ^ ((swirl | beta) ^ swirl & 0x2e7);
                Integer.highestOneBit(beta);
                // Three rounds fold beta's byte-reversed bits into alpha, then four rounds fold
                // alpha and beta into gamma, before the cell is used.
                for (int k = 0; k < 3; k++) {
                    alpha += Integer.reverseBytes(beta) ^ alpha ^ (gamma ^ alpha);
                }
                for (int k = 0; k < 4; k++) {
                    gamma = gamma - (((alpha | gamma) ^ alpha & 0x1ed) + seed * alpha)
                            + ((alpha ^ alpha)
                            + (beta ^ alpha));
                }
                // By precedence this is (beta | touch) ^ (beta & 0x366), so touch only contributes
                // bits where beta has zeros.
                beta += (beta | touch) ^ beta & 0x366;
                alpha += Integer.highestOneBit(touch) ^ gamma ^ (alpha ^ beta);
            }
        }
        return (long) (Integer.rotateLeft(beta, 16) ^ gamma ^ alpha) << 32 ^ beta & 0xffffffffL;
    }

    /**
     * Counts labels rather than raw lines. Each of up to 32 lines is trimmed and given a hex
     * suffix from the running state, so equal lines at different positions can land under
     * different labels. The LinkedHashMap keeps labels in first-seen order, and a null line counts
     * as the empty string.
     */
    public Map<String, Integer> countStrings(String[] lines) {
        int state = seed;
        int base = Integer.reverse(state) ^ 0x1dcd87a3;
        int cap = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String entry = lines[i];
            // String.hashCode feeds the line's content into state; a null line contributes 0.
            int h = entry == null ? 0 : entry.hashCode();
            state = (base + h) * 305 + Integer.rotateRight(base, state & 31)
                    - ((base >> 3) - (Integer.reverseBytes(h) ^ 0x1dcd87a3));
            for (int c = 0; c < 2; c++) {
                base += Integer.rotateRight(base, state & 31);
            }
            int shifted = base + (state >>> (state & 31));
            base = shifted ^ ((state | 0x1dcd87a3) ^ state & 0xa4) - (h + shifted) * 837;
            String seg = lines[i] == null ? "" : lines[i].trim();
            // The masked value is 0..31, so the suffix is one or two lowercase hex digits, "0" to
            // "1f". For example, 26 becomes "1a".
            String trail = Integer.toHexString((Integer.rotateLeft(500008867, 13) ^ state ^ base) & 31);
            String label = seg + trail;
            Integer val = map.get(label);
            // The first sighting stores 1, and each repeat of the same label adds 1.
            int nxt = val == null ? 1 : 1 + val;
            map.put(label, nxt);
        }
        return map;
    }

    /**
     * Derives one mixed int per element, at most 32, then sorts those derived values; the input
     * values themselves are not returned. State carries across elements, so reordering the input
     * can change which values are produced, not just their positions.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int acc = seed;
        int base = 500009228;
        int offset = Integer.bitCount(acc) ^ 0x1dcd890c;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] bundle = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int nudge = base ^ (Integer.reverse(offset) ^ base ^ (Integer.reverseBytes(seed) ^ acc));
            base = nudge - (nudge + nudge) * 527;
            acc ^= seed + base + value * acc;
            for (int guard = 4; guard > 0; guard--) {
                int weight = base ^ base - base;
                base = weight - ((seed ^ weight) + acc * acc);
            }
            bundle[i] = Integer.rotateLeft(base, 10) - offset ^ acc;
        }
        // selection sort over the mixed values
        int pointer = 0;
        // After each pass, positions 0..pointer hold the smallest values (or the largest, when
        // descending) in final order. Each pass scans the rest for its extreme and swaps it into
        // place, for at most 32 * 31 / 2 = 496 comparisons.
        while (pointer < limit) {
            int swapIdx = pointer;
            for (int j = pointer + 1; j < limit; j++) {
                if (descending) {
                    // Strict comparisons keep the earliest index among equal values. The
                    // comparison is signed, so in ascending order negative values come before
                    // positive ones.
                    if (bundle[j] > bundle[swapIdx]) {
                        swapIdx = j;
                    }
                } else if (bundle[j] < bundle[swapIdx]) {
                    swapIdx = j;
                }
            }
            // Also swaps when swapIdx equals pointer, which leaves the array unchanged.
            int tmp = bundle[pointer];
            bundle[pointer] = bundle[swapIdx];
            bundle[swapIdx] = tmp;
            pointer++;
        }
        return bundle;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, carrying focus, bias and tweak between
     * elements. The value enters only through bias.
     */
    public int[] mixArray(int[] values) {
        int focus = seed;
        int bias = 500008622;
        int tweak = Integer.reverse(focus) ^ 0x1dcd86ae;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int[] buf = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            focus += (seed | tweak) ^ tweak & 0x2ef;
            bias += (v + bias) * 783;
            tweak ^= Integer.bitCount(tweak);
            // Each of three rounds either rebuilds tweak from bias or doubles bias, depending on a
            // signed comparison of a rotation of focus with tweak.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(focus, tweak & 31) < tweak) {
                    tweak = bias + bias - (seed + bias) * 713;
                } else {
                    bias += bias;
                }
            }
            buf[i] = Integer.rotateLeft(bias, 11) - tweak ^ focus;
        }
        return buf;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived check value equals
     * target. Returns -1 for null, empty or no match. The check value comes from state fed by
     * earlier elements, not from values[i] == target, so a matching element need not equal target.
     */
    public int indexOfMatch(int[] values, int target) {
        int probe = seed ^ target;
        int count = 500008499;
        int motion = Integer.bitCount(probe) ^ 0x1dcd8633;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int step = values[i];
            for (int d = 0; d < 4; d++) {
                motion -= count - motion;
                probe -= count ^ count ^ probe - seed;
            }
            int spread = motion ^ motion - probe - (Integer.reverseBytes(motion) ^ motion);
            int shifted = count ^ (count >> (seed & 31) ^ (Integer.lowestOneBit(spread) ^ spread));
            int rotated = Integer.rotateRight(shifted, spread & 31) ^ ((probe | shifted) ^ probe & 0x153);
            motion = spread + ((probe ^ rotated) + probe * rotated);
            count = rotated ^ probe - motion;
            // By precedence this is ((count + seed) * 971) & 3, a case in 0..3; default handles 3.
            int gate = (count + seed) * 971 & 3;
            switch (gate) {
                case 0:
                    count -= motion - step ^ (count ^ probe);
                    break;
                case 1:
                    motion <<= seed & 31;
                    motion += probe * probe;
                    break;
                case 2:
                    motion = step + probe;
                    break;
                default:
                    motion += ((probe | probe) ^ probe & 0x37a) + (motion - count);
                    break;
            }
            // Later matches overwrite hit, so the last matching index wins.
            if ((Integer.rotateLeft(count, 6) - motion ^ probe) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Transforms up to 32 ints one for one, carrying flow, drift and spin between elements; null
     * gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int flow = seed;
        int drift = 500008840;
        int spin = Integer.reverseBytes(flow) ^ 0x1dcd8788;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] product = new int[cap];
        for (int i = 0; i < cap; i++) {
            int token = input[i];
            int pick = (flow >= 19) ? (drift + token) * 693
                    : drift ^ ((spin + drift) * 695 ^ drift - spin);
            int shift = spin & 31;
            for (int j = 0; j < 3; j++) {
                pick = (spin | spin) ^ spin & 0xe8;
            }
            int tune = pick + (spin << shift);
            int blend = tune * token ^ ((spin | tune) ^ spin & 0x1df);
            flow = blend - Integer.rotateLeft(spin, blend & 31);
            drift = tune - ((tune ^ token) + seed * tune);
            // spin is updated last, from the token's low five bits and the new flow, so it feeds
            // both this output and the next element's mixing.
            spin -= spin >> (token & 31) ^ (Integer.reverseBytes(spin) ^ flow);
            product[i] = Integer.rotateLeft(drift, 13) ^ flow ^ spin;
        }
        return product;
    }

    /**
     * Mixes a, b and the seed into gamma and delta. It then takes the greatest common divisor of
     * two positive longs built from |a| and |b|, and xors that with a mixed int.
     */
    public long combinePair(int a, int b) {
        int alpha = a ^ b ^ seed;
        int beta = Integer.reverseBytes(alpha) ^ 0x1dcd8719;
        int gamma = alpha ^ (Integer.reverse(a) ^ alpha);
        int delta = (beta & 0x3c) ^ (beta | beta) ^ (beta << (seed & 31));
        for (int i = 2; i > 0; i--) {
            int shifted = gamma << (a & 31) ^ (seed + gamma) * 35;
            gamma = shifted - shifted * shifted;
        }
        gamma = gamma ^ Integer.rotateRight(gamma, 25);
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE, which has no positive int
        // counterpart. x is at least 1 and y at least 26, so both are positive and the loop runs
        // at least once.
        long x = (Math.abs((long) a) + (gamma & 255)) + 1;
        long y = (Math.abs((long) b) + 25) + 1;
        // Euclid's algorithm leaves gcd(x, y) in x. For x = 40 and y = 26: 40 % 26 = 14, 26 % 14 =
        // 12, 14 % 12 = 2, 12 % 2 = 0, giving 2.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // By precedence the int on the right is gamma ^ (rotated constant + delta), and it is
        // sign-extended to long. x is below 2^32, so the result's upper 32 bits are all ones when
        // that int is negative and all zeros otherwise.
        return x ^ (gamma ^ Integer.rotateLeft(500008729, 31) + delta);
    }

    /**
     * Scrambles one int through four rounds, each of which either shifts mask into c or folds mask
     * into b, then combines c, mask and tail.
     */
    public int mixValue(int raw) {
        int a = seed ^ raw;
        int b = Integer.reverseBytes(a) ^ 0x1dcd8834;
        // By precedence this is b * b ^ (500009012 << (b & 31)), with the shift distance taken
        // from b's low five bits.
        int c = 0x1dcd8834 ^ (b * b ^ 500009012 << (b & 31));
        int mask = a ^ ((b | raw) ^ b & 0xb8);
        for (int i = 0; i < 4; i++) {
            // The product wraps, so the test compares a 32-bit value with the round number 0..3.
            if ((mask + c) * 273 != i) {
                c -= mask << (c & 31);
            } else {
                b -= (b ^ mask) - (seed + b) * 91;
            }
        }
        int tail = b + ((Integer.reverse(seed) ^ mask) - (raw + c));
        return Integer.rotateLeft(c, 6) - tail ^ mask - ((c << (c & 31)) + (tail ^ c));
    }

    /**
     * Splits the first 64 characters in their original order, ending a piece after any character
     * where protect has its low three bits clear. Null or empty input gives an empty list, and the
     * last partial piece is kept.
     */
    public List<String> splitByMask(String material) {
        int level = seed;
        int energy = 500009048;
        int sink = Integer.reverse(level) ^ 0x1dcd8858;
        String content = material == null ? "" : material;
        int limit = Math.min(content.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder slice = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = content.charAt(i);
            int rotated = Integer.rotateRight(sink, level & 31);
            // Only the character's low five bits matter in this shift, so 'A' (65) and 'a' (97)
            // both give 1. The full code enters again in the next step through energy - ch.
            int step = level + (rotated - ((energy | seed) ^ energy & 0xc6)) + (energy << (ch & 31));
            energy = energy + energy + sink * step;
            level = step + (Integer.rotateLeft(energy, seed & 31) + (energy - ch));
            sink = level ^ level;
            slice.append(ch);
            int protect = Integer.rotateLeft(energy, 28) ^ level ^ sink;
            // protect & 7 == 0 needs bits 0 to 2 clear, so 8 cuts while 12 (binary 1100) does not.
            if ((protect & 7) == 0) {
                out.add(slice.toString());
                slice = new StringBuilder();
            }
        }
        if (slice.length() > 0) {
            out.add(slice.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting from part ^ seed. Each character drives
     * jitter through an unsigned shift by its low five bits, its bit count, and its product with
     * segment.
     */
    public int hashWithSeed(String input, int part) {
        int segment = 500008913;
        int carry = part ^ seed;
        int jitter = Integer.bitCount(carry) ^ 0x1dcd87d1;
        String entry = input == null ? "" : input;
        int target = Math.min(entry.length(), 64);
        for (int i = 0; i < target; i++) {
            char ch = entry.charAt(i);
            // Four rounds per character. Whenever the product test fails, the round xors carry and
            // its bit count into jitter.
            for (int j = 0; j < 4; j++) {
                if (segment * jitter == 0x1c) {
                    carry -= (jitter + segment) * 963 + (seed + carry);
                } else {
                    jitter ^= Integer.bitCount(carry) ^ carry;
                }
            }
            carry -= seed + carry;
            jitter = (jitter + (jitter >>> (ch & 31)) ^ Integer.bitCount(ch)) - ch * segment;
        }
        return Integer.rotateLeft(segment, 12) + jitter ^ carry;
    }

    /**
     * Generates min(64, max(0, length)) packed longs. The high half is a rotation of pulse mixed
     * with g and h; the low half is pulse's unsigned bits. A negative length gives an empty list.
     */
    public List<Long> generateSeries(int length) {
        int g = seed ^ length;
        int pulse = 500008425;
        int h = Integer.reverse(g) ^ 0x1dcd85e9;
        List<Long> ring = new ArrayList<>();
        int cycle = Math.min(64, Math.max(0, length));
        for (int i = 0; i < cycle; i++) {
            int drift = h - (g + g + (Integer.reverseBytes(seed) ^ pulse));
            pulse ^= g - pulse ^ drift * pulse;
            for (int j = 0; j < 3; j++) {
                drift += pulse ^ drift;
                g += Integer.rotateLeft(pulse, seed & 31) ^ pulse >>> (pulse & 31);
            }
            int shaped = drift - (drift - seed ^ pulse + pulse);
            // pulse ^ pulse is 0, so this branch runs when pulse is zero or negative; a positive
            // pulse instead resets g from shaped.
            if ((pulse ^ pulse) >= pulse) {
                shaped = pulse - (shaped ^ Integer.rotateLeft(shaped, seed & 31));
            } else {
                g = shaped >> (shaped & 31);
            }
            // This equals lowestOneBit(shaped). For shaped = 12 (binary 1100), the lowest bit is 4
            // and 4 ^ 12 = 8, so h = 12 - 8 = 4.
            h = shaped - (Integer.lowestOneBit(shaped) ^ shaped);
            int tail = Integer.rotateLeft(pulse, 10) ^ g ^ h;
            Long candy = ((long) tail) << 32 ^ (pulse & 0xffffffffL);
            ring.add(candy);
        }
        return ring;
    }

    /**
     * Generates min(64, max(0, input)) packed longs, using a countdown flex from cap - 1 to 0 as a
     * per-position term. input also starts g, so the count and the start state come from the same
     * argument.
     */
    public List<Long> generateChain(int input) {
        int g = seed ^ input;
        int chain = 500008767;
        int h = Integer.reverse(g) ^ 0x1dcd873f;
        List<Long> list = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, input));
        for (int idx = 0; idx < cap; idx++) {
            int flex = cap - 1 - idx;
            int diff = g - (h ^ g);
            int square = diff * diff;
            int next = chain + ((h ^ flex) + (Integer.highestOneBit(chain) ^ chain));
            h ^= Integer.rotateRight(h, square & 31);
            chain = next - h - (next & 0xc1 ^ (next | next));
            g = square + (flex + chain);
            Long val = ((long) (Integer.rotateLeft(chain, 20) + h ^ g)) << 32 ^ (chain & 0xffffffffL);
            list.add(val);
        }
        return list;
    }

    /**
     * Scrambles one int. Three rounds grow either m or p from comparisons with q, then a switch on
     * two low bits picks one last adjustment before the result is assembled.
     */
    public int mixSingle(int raw) {
        int m = seed ^ raw;
        int n = Integer.bitCount(m);
        int p = 500008959;
        int q = n ^ 0x1dcd87ff;
        for (int i = 3; i > 0; i--) {
            if (p - m < q) {
                m += p + p;
            } else {
                p += m * q + (m + (i - 1)) * 367;
            }
        }
        int base = p - (p - p);
        int r = base ^ (base - m ^ base - q);
        // Masking q and seed down to two bits gives a value 0..3 that picks one of the numbered
        // cases.
        int s = ((q | seed) ^ q & 0x117) & 3;
        switch (s) {
            case 0:
                r -= q ^ seed;
                break;
            case 1:
                r ^= r * raw;
                break;
            case 2:
                q ^= q - raw;
                break;
            case 3:
                q ^= q + r + (Integer.lowestOneBit(seed) ^ m);
                break;
            default:
                q = m * m;
                break;
        }
        int t = r + (raw + q);
        int u = t - m;
        return Integer.rotateLeft(t, 24) - (q - (u + ((m | seed) ^ m & 0x302)) + seed * t) ^ m;
    }

    /**
     * Subtracts a packed 64-bit word per element from acc, so res[i] holds the negated wrapping
     * sum of the words for elements 0..i. Up to 32 elements are read, and null gives an empty
     * array.
     */
    public long[] rollingLongs(int[] data) {
        int mix = seed;
        int b = 500008915;
        int a = Integer.reverse(mix) ^ 0x1dcd87d3;
        int cap = (data == null) ? 0 : Math.min(data.length, 32);
        long[] res = new long[cap];
        long acc = 0;
        for (int i = 0; i < cap; i++) {
            int val = data[i];
            int shifted = a << (mix & 31);
            int tmp = shifted + (mix - val + (seed ^ shifted));
            for (int k = 4; k > 0; k--) {
                int twist = b - Integer.rotateLeft(b, b & 31);
                b = twist ^ (mix * twist ^ ((twist | (k - 1)) ^ twist & 0x28e));
            }
            // Removes an unsigned shift of tmp by the value's low five bits. When val & 31 is 0
            // the shift does nothing, and a becomes 0.
            a = tmp - (tmp >>> (val & 31));
            acc -= (((long) (Integer.rotateLeft(b, 21) ^ mix ^ a)) << 32)
                    ^ (((long) b) & 0xffffffffL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Spreads the first 64 characters over 16 bins. pivot is not reassigned in the loop, so every
     * character adds the same weight, (pivot & 3) + 1, and the bins sum to that weight times the
     * number of characters read.
     */
    public int[] histogramHash(String input) {
        int acc = seed;
        int v = 500009029;
        int pivot = Integer.reverse(acc) ^ 0x1dcd8845;
        String line = input == null ? "" : input;
        int steps = Math.min(line.length(), 64);
        int[] ladder = new int[16];
        for (int i = 0; i < steps; i++) {
            int pick;
            // The scaled sum of v and pivot wraps and is compared with the character code, so only
            // characters at or above that threshold take the first branch.
            if ((v + pivot) * 83 <= line.charAt(i)) {
                v ^= Integer.rotateRight(v, seed & 31) ^ v - pivot;
                int sum = pivot + acc;
                pick = acc ^ sum * 685 + sum;
            } else {
                pick = acc - ((v | pivot) ^ v & 0x3d0);
            }
            int scaled = v - (pick + seed) * 817;
            v = scaled + (pivot - seed ^ ((scaled | scaled) ^ scaled & 0x329));
            acc = pick ^ (pivot + v) * 965;
            // The sign bit is cleared before % 16, keeping the index in 0..15.
            ladder[((Integer.rotateLeft(v, 2) + pivot ^ acc) & 0x7fffffff) % 16] += (pivot & 3) + 1;
        }
        return ladder;
    }

    /**
     * Returns the last index among the first 32 whose derived m equals target, or -1 if none. As
     * in indexOfMatch, the check depends on accumulated state rather than on values[i] alone.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 500008662;
        int c = Integer.bitCount(a) ^ 0x1dcd86d6;
        int q = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < q; i++) {
            int v = values[i];
            int blend = c + (Integer.reverseBytes(c) ^ a);
            int scaled = blend ^ (a + seed) * 121;
            b += (seed + scaled) * 231;
            c = (scaled + b) * 5;
            int sel = ((a | a) ^ a & 0x302) & 3;
            switch (sel) {
                case 0:
                    b += Integer.rotateRight(a, a & 31);
                    break;
                case 1:
                    c += a;
                    c += Integer.lowestOneBit(a) ^ a;
                    break;
                case 2:
                    a += (a + b) * 329 + (c - v);
                    break;
                default:
                    c += v + b - (a + c) * 335;
                    break;
            }
            a = (Integer.reverse(a) ^ b) + Integer.rotateRight(c, b & 31);
            int m = Integer.rotateLeft(b, 3) + c ^ a;
            // Later matches overwrite idx, so the result is the last matching position.
            if (m == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters over 13 bins. Each character adds (c & 3) + 1, a weight of 1
     * to 4, to a bin chosen from b, c and level after the update.
     */
    public int[] charBuckets(String input) {
        int level = seed;
        int b = 500009051;
        int c = Integer.reverse(level) ^ 0x1dcd885b;
        String line = input == null ? "" : input;
        int limit = Math.min(line.length(), 64);
        int[] res = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = line.charAt(i);
            int a = level - (Integer.lowestOneBit(b) ^ b);
            for (int w = 0; w < 4; w++) {
                if (((b | b) ^ b & 0x3d3) <= a) {
                    c += ((b | a) ^ b & 0x8f) - (a - seed);
                } else {
                    c ^= c * b;
                }
            }
            // (b + a) & 3 is in 0..3, and each value has its own numbered case.
            switch ((b + a) & 3) {
                case 0:
                    a += (a + c) * 101 + (a - ch);
                    break;
                case 1:
                    b += Integer.rotateLeft(c, c & 31);
                    break;
                case 2:
                    c += b ^ c;
                    break;
                case 3:
                    b ^= a;
                    break;
                default:
                    a += (c | ch) ^ c & 0x20b ^ (seed ^ a);
                    break;
            }
            level = a ^ (b + c) * 805 ^ (ch ^ b);
            // Clearing the sign bit keeps the index in 0..12 after % 13.
            res[((Integer.rotateLeft(b, 27) - c ^ level) & 0x7fffffff) % 13] += (c & 3) + 1;
        }
        return res;
    }

    /**
     * Uses the same labelling as countStrings with a different state recurrence: the trimmed line
     * plus a hex suffix 0 to 1f taken from the state, counted in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] lines) {
        int a = seed;
        int b = 500008506;
        int c = Integer.reverseBytes(a) ^ 0x1dcd863a;
        int q = (lines == null) ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < q; i++) {
            String token = lines[i];
            int h = token == null ? 0 : token.hashCode();
            int drift = a ^ (b >>> (seed & 31)) - (b - b);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                b += c - drift;
            }
            int mix = b - (drift - seed - (c + b) * 281);
            for (int k = 3; k > 0; k--) {
                drift += drift - mix;
                mix ^= drift + k;
            }
            a = drift + Integer.rotateLeft(drift, drift & 31);
            b = ((mix | a) ^ mix & 0x3d2) - (mix + c) * 543;
            c += Integer.highestOneBit(h) ^ c ^ (c + a) * 899;
            // A null line becomes "" and others are trimmed. The masked value 0..31 gives a one-
            // or two-digit lowercase hex suffix.
            String clean = (lines[i] == null ? "" : lines[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 31);
            Integer bucket = table.get(clean);
            int inc = (bucket == null) ? 1 : bucket + 1;
            table.put(clean, inc);
        }
        return table;
    }

    /**
     * Digests at most 16 rows and 16 columns into one packed long. Each row is read from its last
     * capped cell back to the first, and null rows are skipped.
     */
    public long digestRows(int[][] matrix) {
        int grid = seed;
        int wind = 500009295;
        int sand = Integer.reverse(grid) ^ 0x1dcd894f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = matrix[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int token = matrix[i][cols - 1 - j];
                for (int x = 3; x > 0; x--) {
                    // (wind ^ grid) != wind holds exactly when grid is nonzero. A zero grid resets
                    // wind by rotation instead of growing it.
                    if ((wind ^ grid) != wind) {
                        wind += (wind + grid) * 145
                                + (wind >> (sand & 31));
                    } else {
                        wind = Integer.rotateRight(grid, sand & 31);
                    }
                }
                grid = (wind + sand) * 35 - (wind ^ wind);
                sand = sand ^ (sand ^ grid);
                wind = wind ^ (wind >>> (grid & 31));
                for (int y = 0; y < 2; y++) {
                    if ((wind + sand) * 191 != wind) {
                        grid -= (seed | sand) ^ sand & 0xe6;
                    } else {
                        int shift = wind & 31;
                        wind -= Integer.rotateLeft(wind, shift) - Integer.rotateRight(wind, shift);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(wind, 17) + sand ^ grid) << 32 ^ wind & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, base)) packed longs, each holding a mix of tail, y and z in the
     * high half and tail's unsigned bits in the low half.
     */
    public List<Long> generateTail(int base) {
        int z = seed ^ base;
        int tail = 500008667;
        int y = Integer.reverse(z) ^ 0x1dcd86db;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, base));
        for (int i = 0; i < cap; i++) {
            y -= (y >> (seed & 31)) + ((z | z) ^ z & 0x1cc);
            for (int j = 0; j < 2; j++) {
                y = y - (tail - tail);
            }
            z = z - (tail << (y & 31)) + ((tail | tail) ^ tail & 0xf4);
            tail = tail - Integer.rotateRight(y, tail & 31);
            int packed = Integer.rotateLeft(tail, 20) + y ^ z;
            out.add(((long) packed) << 32 ^ (tail & 0xffffffffL));
        }
        return out;
    }

    /**
     * Assigns up to 32 inputs, read from the end of the prefix backwards, to slots 0..10, storing
     * cur ^ halfwave. The LinkedHashMap keeps slots in the order each was first used, and only
     * slots that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] input) {
        int vector = seed;
        int wave = 500008457;
        int halfwave = Integer.bitCount(vector) ^ 0x1dcd8609;
        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> index = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int cur = input[cap - 1 - i];
            for (int j = 0; j < 4; j++) {
                vector -= halfwave * halfwave;
                wave += (vector | vector) ^ vector & 0x3ad;
            }
            halfwave += Integer.rotateLeft(wave, wave & 31);
            int sector = wave - Integer.rotateLeft(vector, seed & 31);
            wave = sector + ((sector ^ seed) + (halfwave ^ seed));
            vector ^= seed * wave;
            int resonance = Integer.rotateLeft(wave, 31) ^ vector ^ halfwave;
            // Clearing the sign bit before % 11 keeps slot in 0..10.
            int slot = (resonance & 0x7fffffff) % 11;
            List<Integer> bag = index.get(slot);
            if (bag == null) {
                bag = new ArrayList<>();
                index.put(slot, bag);
            }
            bag.add(cur ^ halfwave);
        }
        return index;
    }

    /**
     * Splits the reversed first 64 characters, ending a piece after a character whenever indicator
     * has its low three bits clear. Returns the pieces as an array; null or empty input gives a
     * zero-length array.
     */
    public String[] splitTokens(String input) {
        int level = seed;
        int slate = 500008330;
        int echo = Integer.bitCount(level) ^ 0x1dcd858a;
        String line = input == null ? "" : input;
        int maxLen = Math.min(line.length(), 64);
        List<String> sink = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = line.charAt(maxLen - 1 - i);
            // The second round shifts level by the low bits of the first round's result, so it
            // does not repeat the first.
            for (int j = 0; j < 2; j++) {
                echo = level << (echo & 31);
            }
            slate -= echo - slate;
            int blend = (level ^ (echo >>> (ch & 31)) + ((slate | echo) ^ slate & 0x354))
                    + (Integer.rotateLeft(slate, seed & 31) ^ slate >>> (seed & 31));
            echo += echo + blend ^ echo * slate;
            level = (blend + slate) * 561 + (echo + ch);
            tmp.append(ch);
            int indicator = Integer.rotateLeft(slate, 6) - echo ^ level;
            if ((indicator & 7) == 0) {
                sink.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) {
            sink.add(tmp.toString());
        }
        return sink.toArray(new String[sink.size()]);
    }

    /**
     * Spreads the first 64 characters over four bins, each character adding (append & 3) + 1 to
     * the bin picked by signature % 4. Characters are weighted per bin; no word boundaries are
     * detected.
     */
    public int[] wordCounts(String input) {
        int level = seed;
        int echo = 500009173;
        int append = Integer.reverseBytes(level) ^ 0x1dcd88d5;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int gap = append - (echo ^ ch);
            int shifted = echo + (Integer.reverseBytes(seed) ^ echo ^ (level ^ seed));
            level ^= (gap >>> (gap & 31)) - (seed + level) * 995;
            // append is rotated by the character's low five bits; 'a' (97) gives a distance of 1.
            append = Integer.rotateLeft(gap, ch & 31);
            echo = shifted ^ (Integer.rotateRight(shifted, 0) ^ (Integer.bitCount(shifted) ^ level));
            int signature = Integer.rotateLeft(echo, 24) - append ^ level;
            int idx = signature & 0x7fffffff;
            bins[idx % 4] += (append & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns running xors. Each element yields a packed 64-bit word that is xored into running,
     * so outline[i] is the xor of the words for elements 0..i. Each value enters only through its
     * bit count.
     */
    public long[] prefixMix(int[] values) {
        int p = seed;
        int w = 500008449;
        int q = Integer.bitCount(p) ^ 0x1dcd8601;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outline = new long[cap];
        long running = 0;
        for (int i = 0; i < cap; i++) {
            w += Integer.bitCount(values[i]) ^ w;
            // The body runs exactly once with step 0, so the test reduces to 0 <= p: the first
            // branch is taken when p is non-negative.
            for (int k = 1; k > 0; k--) {
                int step = k - 1;
                if (q * step <= p) {
                    w ^= (p | p) ^ p & 0x38d;
                } else {
                    q = (q + step) * 705 ^ q - w;
                }
            }
            q ^= q + p;
            int flow = p ^ (Integer.rotateRight(q, p & 31) ^ p * p);
            int tail = flow ^ (flow ^ q);
            p = tail + ((w + tail) * 223 ^ w * q);
            running ^= ((long) (Integer.rotateLeft(w, 13) ^ p ^ q)) << 32 ^ (((long) w) & 0xffffffffL);
            outline[i] = running;
        }
        return outline;
    }

    /**
     * Passes raw through a new IntScrambler's mixIntRounds first, then mixes that result with seed
     * locally. One of four adjustments is chosen from the low two bits of (c + q3) * 607.
     */
    public int mixWithHelper(int raw) {
        int along = new IntScrambler().mixIntRounds(raw);
        int w = seed ^ along;
        int q3 = Integer.reverseBytes(w) ^ 0x1dcd85d7;
        int a = 500008407 - (w ^ (w ^ 0x1dcd85d7));
        int b = 500008407 - a * a;
        int c = a + ((Integer.bitCount(q3) ^ a) - (b + along) * 421);
        int branch = (c + q3) * 607 & 3;
        switch (branch) {
            case 0:
                c -= (q3 | along) ^ q3 & 0x1c1;
                break;
            case 1:
                b = b - (b + q3) * 395;
                break;
            case 2:
                c += Integer.reverseBytes(b) ^ q3;
                break;
            default:
                b = c + c;
                break;
        }
        int r = q3 - (seed + b ^ Integer.rotateRight(b, c & 31));
        // By precedence, the rotated term minus r is xored with c - (r >> (along & 31)), which is
        // an arithmetic shift by along's low five bits.
        return Integer.rotateLeft(b + (b << (b & 31)), 29) - r ^ c - (r >> (along & 31));
    }

    /**
     * Scrambles one int. The branch uses the low two bits of digs * num, and both 2 and 3 go to
     * the default case.
     */
    public int mixTwo(int input) {
        int num = seed ^ input;
        int anchor = 500008617;
        int digs = Integer.bitCount(num) ^ 0x1dcd86a9;
        int branch = (digs * num) & 3;
        int pivot;
        switch (branch) {
            case 0:
                pivot = digs - (seed * 500008617 ^ digs + digs);
                break;
            case 1:
                pivot = digs - num * num;
                break;
            default:
                pivot = Integer.bitCount(num) ^ 0x1dcd86a9 ^ digs - digs ^ digs;
                break;
        }
        int mix = 500008608 - (pivot ^ Integer.highestOneBit(seed));
        // The constant is below 2^29, so shifts of 29 to 31 give 0. For example, input & 31 = 30
        // makes shift 0.
        int shift = 500008617 >>> (input & 31);
        for (int k = 0; k < 2; k++) {
            if ((seed ^ anchor) > shift) {
                mix += mix - input;
            } else {
                anchor -= Integer.bitCount(anchor) ^ anchor ^ anchor >> (seed & 31);
            }
        }
        int low = mix & 31;
        int tail = mix - ((mix << low) - seed * shift) - (Integer.lowestOneBit(input) ^ shift);
        return Integer.rotateLeft(anchor - ((shift + mix) * 755 + (mix >>> low)), 26) - shift ^ tail;
    }
}
