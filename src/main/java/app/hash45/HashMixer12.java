/*
 * Deterministic scrambling routines for ints, int arrays, bytes, doubles, strings, string arrays
 * and maps, all keyed by the mutable seed field. Each method copies the seed and fixed constants
 * into local variables and advances them through rounds of XOR, add, multiply, shift and rotate.
 * It builds its output either per element, from the state reached at that step, or once from the
 * final state. Apart from the field, no state survives between calls, so equal seed and inputs
 * give equal results; mixWithHelper also depends on HashMixer5. Array and string inputs are capped
 * at 32 elements, 64 characters or a 16 by 16 grid, and null inputs behave as empty.
 */
package app.hash45;

import app.hash63.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a seed plus independent mixing methods; none of these methods calls another, so they can
 * be used in any order. All int arithmetic wraps on overflow, so every input value is accepted.
 */
public final class HashMixer12 {
    /**
     * Public and mutable, and every shown method only reads it, often into a shadowing local named
     * seed taken at entry. Assigning a new value changes every later result of every method.
     */
    public int seed = 532098;
    public final long baseKey = 996899279L;

    /**
     * Maps one int to another in one straight pass whose only inputs are z and the field seed. In
     * the expressions below, subtraction binds tighter than XOR.
     */
    public int mixInt(int z) {
        int mixed = seed ^ z;
        int acc = (Integer.reverseBytes(mixed) ^ 0x3b6b7bb0) + (996899760 - seed);
        // Parsed as mixed ^ (acc - acc), so low starts equal to mixed.
        int low = mixed ^ acc - acc;
        int high;
        // This branch runs only when acc plus mixed equals z exactly; otherwise high simply copies
        // low.
        if (acc + low == z) {
            acc = low * z;
            high = Integer.reverse(z) ^ low ^ 0x3b6b7bb0;
        } else {
            high = low;
        }
        // Each pass first sets low to the current acc, since low + (acc - low) wraps back to acc,
        // and then advances acc. After the loop, low holds acc as it was before its last update.
        for (int k = 0; k < 2; k++) {
            low += acc - low;
            acc += (Integer.highestOneBit(high) ^ acc) + (high + high);
        }
        // Evaluated as (rotateLeft(high ^ (high - low), 6) + acc) ^ low.
        return Integer.rotateLeft(high ^ high - low, 6) + acc ^ low;
    }

    /**
     * Returns a scrambled copy of the array where each element is mixed with the internal seed.
     * Returns a fresh array (does not modify input).
     */
    public int[] scrambleInts(int[] input) {
        // The local seed, state and primer carry over from element to element, and the local seed
        // absorbs each v, so every output depends on all earlier inputs as well as its own.
        // Reordering the input changes the result. At most 32 elements are read, so a 40-element
        // input yields 32 outputs, and null yields an empty array.
        int seed = this.seed;
        int state = 996899637;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7b35;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 2; k++) {
                // The product primer * seed wraps before the signed comparison, so a large seed
                // can make it negative and select the first branch.
                if (primer * seed < state) {
                    state -= (Integer.reverseBytes(state) ^ state) + (Integer.lowestOneBit(this.seed) ^ state);
                } else {
                    primer ^= (primer << (k & 31)) + (seed + k);
                }
            }
            // Parsed as seed ^= ((state - (primer - this.seed)) >> (v & 31)) ^ (seed - v), an
            // arithmetic shift that keeps the sign. This is the step that folds the element value
            // into the running seed.
            seed ^= state - (primer - this.seed) >> (v & 31) ^ seed - v;
            // The new state depends only on primer; v reaches it only indirectly, through the
            // primer updates that the local seed drives.
            state = Integer.reverse(primer) ^ primer;
            // The output comes from state, seed and primer after this element's update, not from v
            // directly.
            out[i] = Integer.rotateLeft(state, 8) ^ seed ^ primer;
        }
        return out;
    }

    /**
     * Applies a mixing function to input integers and groups results by (mixed % 5).
     * Returns a map keyed by remainder.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] input) {
        // Walks the first n elements from last to first, so with a 40-element input it visits
        // indices 31 down to 0. Each value is stored in the bucket chosen by the mixed state,
        // after XOR with the current primer. Null or empty input returns an empty map.
        int seed = this.seed;
        int state = 996899492;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7aa4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int ix = 0; ix < n; ix++) {
            // The index (n - 1) - ix runs backward over the capped range, not over the whole
            // array.
            int v = input[(n - 1) - ix];
            int shift = seed & 31;
            primer = primer + Integer.rotateLeft(primer, shift) ^ state >> shift;
            state = state - ((state | primer) ^ state & 0x3ba) ^ (Integer.reverse(v) ^ primer ^ (Integer.bitCount(seed) ^ primer));
            // Four passes; each one subtracts an unsigned shift of primer from state and then
            // feeds the new state back into the local seed.
            for (int t = 4; t > 0; t--) {
                state -= primer >>> (primer & 31);
                seed += primer - this.seed + seed * state;
            }
            int base = this.seed;
            // The shift happens before the mask, so strategy is 0 to 3; the final else serves both
            // 2 and 3.
            int strategy = primer << (base & 31) & 3;
            if (strategy == 0) {
                seed ^= state << (seed & 31);
            } else if (strategy == 1) {
                primer ^= (state + base) * 331 - (primer + seed) * 273;
            } else {
                state = seed + seed - (seed + v) * 325;
            }
            seed -= primer - base;
            // The mask clears the sign bit so that % 5 can never be negative and bucket always
            // falls in 0 to 4; for example, a masked value of 17 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(state, 28) - primer ^ seed) & 0x7fffffff) % 5;
            // A bucket's list is created the first time a value maps to it.
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            // The stored value is v ^ primer using this step's primer, so the original inputs
            // cannot be read back without replaying the mix.
            group.add(v ^ primer);
        }
        return buckets;
    }

    /**
     * Splits the reversed input string (up to 64 chars) into chunks at boundaries chosen by the mixing state.
     */
    public String[] splitStringChunks(String text) {
        // Reads only the first 64 characters, and reads them from last to first, so joining the
        // returned chunks gives those characters reversed; for "abc" the chunks concatenate to
        // "cba". A null or empty text returns an empty array.
        int seed = this.seed;
        int state = 996899370;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7a2a;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> outputs = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Compares the byte-reversed field with the local seed, so the branch chosen changes
            // as the local seed evolves.
            if ((Integer.reverseBytes(this.seed) ^ seed) >= seed) {
                state = (this.seed + seed ^ Integer.rotateLeft(primer, primer & 31)) + (seed + seed);
            } else {
                seed ^= (seed | c) ^ seed & 0xcd ^ seed * state;
            }
            // Multiplication binds tighter than the mask, so mode is 0 to 3; the final else
            // handles both 2 and 3.
            int mode = (state + c) * 535 & 3;
            if (mode == 0) {
                seed = (seed ^ Integer.reverse(state)) + (state >> (seed & 31));
            } else if (mode == 1) {
                primer ^= this.seed * state;
            } else {
                state -= seed * state;
            }
            state -= this.seed ^ seed;
            primer ^= state - seed ^ ((seed | state) ^ seed & 0x4f);
            seed = Integer.rotateLeft(primer, state & 31) + (this.seed + primer);
            // The character is appended before the boundary test, so every chunk holds at least
            // one character and no empty chunk is emitted.
            acc.append(c);
            // A chunk closes whenever the mixed value has bit 2 (value 4) clear.
            if (((Integer.rotateLeft(state, 31) + primer ^ seed) & 4) == 0) {
                outputs.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final chunk.
        if (acc.length() > 0) outputs.add(acc.toString());
        return outputs.toArray(new String[outputs.size()]);
    }

    /**
     * Like splitStringChunks, with a different mix, returning the chunks as a list.
     */
    public List<String> splitStringChunksList(String text) {
        // Uses the same reversed, 64-character and non-empty-chunk rules as splitStringChunks, but
        // different constants and rounds, so the same text usually splits at different points.
        int seed = this.seed;
        int state = 996900263;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7da7;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = 4;
            // The do-while runs four times (t = 4, 3, 2, 1), and each pass updates either state or
            // the local seed.
            do {
                if (state * primer <= state) {
                    state = (state + c) * 903 + (state - seed);
                } else {
                    seed = Integer.rotateLeft(state, state & 31) - ((state | primer) ^ state & 0x355);
                }
            } while (--t > 0);
            // The shift binds tighter than XOR, so this is seed ^ (primer << (c & 31)).
            int shifted = seed ^ primer << (c & 31);
            seed = (shifted ^ (state ^ c) - primer * shifted) - (((state | state) ^ state & 0x213) + (primer ^ state));
            primer += (primer | c) ^ primer & 0x160;
            cur.append(c);
            // The boundary rule is bit 2 clear, here taken from a rotation by 8.
            if (((Integer.rotateLeft(state, 8) + primer ^ seed) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any leftover characters form the final chunk, so a one-character text always returns a
        // single-element list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Computes a hash from the seed and arg, one round per character (up to 64);
     * the characters themselves are not used.
     */
    public int hashStringWithSeed(String text, int arg) {
        // The result depends on arg, the field seed and the number of characters read, which is
        // min(length, 64).
        int mixed = arg ^ this.seed;
        int state = 996900080;
        int primer = Integer.reverseBytes(mixed) ^ 0x3b6b7cf0;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            // Parsed as (mixed & 7) ^ mixed, which clears the low three bits; for example, mixed =
            // 13 gives 5 ^ 13 = 8.
            int low = mixed & 7 ^ (mixed | mixed);
            int seed = this.seed;
            int ph = low + (low ^ seed);
            int ph2 = primer + (ph ^ primer);
            Integer.rotateLeft(ph2, seed & 31);
            for (int k = 0; k < 3; k++) {
                state ^= ph ^ ph;
            }
            // Parsed as ph2 ^ (ph - ph2).
            primer = ph2 ^ ph - ph2;
            mixed = ph ^ primer - ph;
            // branch is 0 to 3, and the final else covers both 2 and 3.
            int branch = primer * state & 3;
            if (branch == 0) {
                state ^= state >>> (mixed & 31) ^ ((state | primer) ^ state & 0x2e1);
            } else if (branch == 1) {
                mixed ^= mixed * state;
            } else {
                mixed -= (Integer.lowestOneBit(state) ^ primer) - ((this.seed | state) ^ state & 0x146);
            }
        }
        // The three running values are combined once, after all rounds finish.
        return Integer.rotateLeft(state, 16) ^ mixed ^ primer;
    }

    /**
     * Iterates a 2D matrix of ints and applies bit-rotations and adds which get packed into a long.
     */
    public long hashMatrix(int[][] grid) {
        // Reads at most 16 rows and 16 columns. A null grid gives zero rows and null rows are
        // skipped, while ragged rows are fine because each row's own length is capped. Cells are
        // visited in row-major order and all share one running state.
        int seed = this.seed;
        int state = 996899600;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7b10;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Masking with 3 gives exactly four modes, and each has its own branch.
                int mode = (Integer.bitCount(this.seed) ^ primer) & 3;
                if (mode == 0) {
                    primer -= state + v + (primer - state);
                } else if (mode == 1) {
                    int fieldSeed = this.seed;
                    primer ^= Integer.rotateLeft(seed, fieldSeed & 31) ^ ((seed | fieldSeed) ^ seed & 0x2a7);
                } else if (mode == 2) {
                    primer += (Integer.reverse(this.seed) ^ seed) - (primer + v) * 701;
                } else {
                    seed -= Integer.rotateLeft(state, v & 31) ^ (state + primer) * 623;
                }
                int r = Integer.rotateLeft(seed, this.seed & 31);
                int base = this.seed;
                // Parsed as seed ^ (r + (state >> (base & 31))).
                int next = seed ^ r + (state >> (base & 31));
                state -= primer - v ^ base + primer;
                primer -= v * state;
                seed = next - ((Integer.reverseBytes(primer) ^ next) - (state << (next & 31)));
                for (int k = 0; k < 2; k++) {
                    state -= this.seed ^ seed;
                }
            }
        }
        // Packs two ints into a long: the shift and the mask bind before the XOR, so the high 32
        // bits come from the mixed value and the low 32 bits from state. The 0xFFFFFFFFL mask
        // stops a negative state, such as -1, from sign-extending over the high half.
        return (long) (Integer.rotateLeft(state, 4) ^ seed ^ primer) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Mixes each integer in the input array with a rolling accumulator and returns results array.
     */
    public int[] mixArray(int[] input) {
        // Produces one output per element, up to 32, and the running seed, state and primer carry
        // across elements. A null input returns an empty array.
        int seed = this.seed;
        int state = 996900274;
        int primer = Integer.reverse(seed) ^ 0x3b6b7db2;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 2; k++) {
                // The signed comparison decides, on each of the two passes, whether primer or the
                // local seed is adjusted.
                if ((state ^ seed) >= seed) {
                    primer -= state * state;
                } else {
                    seed -= Integer.rotateLeft(primer, k & 31) + (Integer.bitCount(state) ^ primer);
                }
            }
            int base = this.seed;
            // Both the rotation and the multiplier use the field seed as base, while the local
            // seed carries the running state.
            state = Integer.rotateRight(seed, base & 31) - ((seed + base) * 321 ^ primer * primer ^ seed);
            int mixed = seed - (Integer.rotateLeft(state, this.seed & 31) + (this.seed + seed) * 429);
            // Three passes from k = 2 down to 0; mixed is recomputed from unsigned shifts of
            // primer unless the rotated state already equals it.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(state, primer & 31) != mixed) {
                    mixed = primer >>> (this.seed & 31) ^ primer >>> (v & 31);
                } else {
                    state ^= state + k;
                }
            }
            // Here state ^ state is zero, so this works out to mixed ^ (state + primer).
            seed = mixed ^ (state + primer ^ (state ^ state));
            // The element's output reads state, seed and primer after this element's update.
            out[i] = Integer.rotateLeft(state, 17) ^ seed ^ primer;
        }
        return out;
    }

    /**
     * Converts each string into a trimmed key plus a hex fragment derived from mixing, returns counts.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] words) {
        // Builds each key from the trimmed word plus a hex suffix of the running mix, then counts
        // how often each key appears. At most 32 words are read. A null array gives an empty map,
        // and null elements use "" before the suffix.
        int seed = this.seed;
        int state = 996900156;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7d3c;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            for (int j = 0; j < 2; j++) {
                // The test sum * 703 > j compares a wrapping product with the pass counter 0 or 1.
                int sum = primer + seed;
                if (sum * 703 > j) {
                    seed ^= this.seed + primer;
                } else {
                    primer ^= sum;
                }
            }
            int r = primer - ((primer | state) ^ primer & 0x59);
            seed += Integer.rotateRight(seed, seed & 31);
            state = state - (r - state) + (Integer.reverse(seed) ^ r);
            primer = r ^ (this.seed ^ state) - (Integer.bitCount(state) ^ r);
            String w2 = words[i];
            // The mask keeps 5 bits, so the suffix is one of "0" to "1f"; for example, "  ab "
            // with a masked value of 26 becomes "ab1a".
            String key = ((w2 == null) ? "" : w2.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) ^ seed ^ primer) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            tally.put(key, tally.getOrDefault(key, 0) + 1);
        }
        return tally;
    }

    /**
     * Combines two ints with some asymmetric mixing and returns shifted result.
     */
    public int combineInts(int key, int seed) {
        // The parameter named seed shadows the field, so the field is reached only through
        // this.seed; all three values are combined here.
        int mixed = seed ^ key ^ this.seed;
        int state = 996899465;
        int primer = Integer.reverseBytes(mixed) ^ 0x3b6b7a89;
        // The AND binds before the XOR, giving ((mixed | primer) ^ (mixed & 0x294)) & 3.
        int mode = ((mixed | primer) ^ mixed & 0x294) & 3;
        if (mode == 0) {
            mixed += (this.seed + primer) * 659 ^ 996899465 + mixed;
        } else if (mode == 1) {
            state = 0x3b6b7a89 ^ ((this.seed | 0x3b6b7a89) ^ 0x89) - (Integer.lowestOneBit(996899465) ^ mixed);
        } else if (mode == 2) {
            primer += Integer.rotateLeft(primer, primer & 31);
        } else if (mode == 3) {
            primer ^= (mixed + 996899465) * 749 + mixed * 996899465;
        } else {
            int base = this.seed;
            primer -= ((primer | base) ^ primer & 0x352) - base * mixed;
        }
        int spread = primer - (mixed - this.seed);
        // highestOneBit(key) contributes only key's top set bit, or 0 when key is 0.
        int folded = mixed - (state * mixed - (Integer.highestOneBit(key) ^ spread));
        // Only the low five bits of key choose the shift distance, so a key of 33 shifts by 1.
        int shift = key & 31;
        // Evaluated as (rotateLeft(state, 4) + (spread - (folded >> shift))) ^ (folded + (state >>
        // shift)), with arithmetic shifts.
        return Integer.rotateLeft(state, 4) + (spread - (folded >> shift)) ^ folded + (state >> shift);
    }

    /**
     * Generates a repeatable byte scramble from an array using the seed.
     */
    public byte[] scrambleBytes(byte[] src, int e) {
        // Produces one output byte per input byte, up to 32, and the running state carries across
        // bytes. The parameter e is mixed with the field seed first, so different e values give
        // different streams for the same bytes.
        int mixed = e ^ seed;
        int state = 996899763;
        int primer = Integer.reverse(mixed) ^ 0x3b6b7bb3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java sign-extends the byte in int arithmetic, so byte -1 takes part as 0xFFFFFFFF.
            byte v = src[i];
            int step = mixed + (Integer.reverse(seed) ^ mixed);
            mixed = step + (Integer.rotateLeft(state, state & 31) + Integer.rotateRight(state, step & 31));
            int t = primer ^ (primer ^ v ^ Integer.rotateRight(mixed, seed & 31));
            // Three passes, each adding mixed to state and folding it into t.
            for (int k = 0; k < 3; k++) {
                state += mixed;
                t -= mixed ^ t;
            }
            state += (seed ^ t) + (Integer.reverseBytes(t) ^ state);
            primer = t - (mixed ^ v);
            int shift = state & 31;
            // The shift comes before the mask, so op is 0 to 3.
            int op = state << shift & 3;
            if (op == 0) {
                mixed -= ((state | v) ^ state & 0x242) + Integer.rotateRight(primer, v & 31);
            } else if (op == 1) {
                mixed -= (primer >> (seed & 31)) + (primer + primer) * 287;
            } else if (op == 2) {
                primer -= Integer.rotateRight(primer, mixed & 31);
            } else if (op == 3) {
                state = Integer.highestOneBit(state) ^ primer;
            } else {
                primer ^= primer >> shift;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 15) + primer ^ mixed);
        }
        return out;
    }

    /**
     * Counts occurrences of hashed key+hex computed from each string.
     */
    public Map<String, Integer> countKeyHashes(String[] words) {
        // Seeds each step with the word's String.hashCode, or 0 for null, and counts keys made of
        // the trimmed word plus a 5-bit hex suffix. At most 32 words are read, and the counts keep
        // first-appearance order.
        int seed = this.seed;
        int state = 996900197;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7d65;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            int at = seed - ((seed | primer) ^ seed & 0x42);
            int base = this.seed;
            state += (primer + base) * 189 ^ state * base;
            primer ^= (at ^ base) - ((base | at) ^ at & 0x230);
            // The arithmetic shift runs first, then at + h is subtracted, so every later step
            // depends on the word's hash code.
            seed = (state >> (state & 31)) - (at + h);
            // Parsed as (state >> (seed & 31)) & 3; mode 2 and mode 3 both go to the final else.
            int mode = state >> (seed & 31) & 3;
            if (mode == 0) {
                primer -= (h + primer) * 881;
            } else if (mode == 1) {
                primer += seed - seed;
            } else {
                state += (seed | seed) ^ seed & 0x6d;
            }
            String w2 = words[i];
            // The suffix is one of "0" to "1f", and a null word contributes only the suffix.
            String key = ((w2 == null) ? "" : w2.trim()) + Integer.toHexString((Integer.rotateLeft(state, 1) + primer ^ seed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Scrambles a single int using several rotates and bit ops.
     */
    public int finalizeMix(int t) {
        // Runs one straight pass over t and the field seed.
        int mixed = seed ^ t;
        int p = (996899869 + (Integer.bitCount(mixed) ^ 0x3b6b7c1d)) * 983 + seed * mixed;
        int q = p + (mixed & 0x2e2 ^ (mixed | p));
        // The unsigned shift fills with zeros; when t is a multiple of 32, such as 0 or 64, the
        // distance is 0 and r equals q.
        int r = q >>> (t & 31);
        int prod = r * q;
        // Both products wrap, and only the low five bits of r pick the rotation.
        int sum = prod + (prod * q - Integer.rotateLeft(q, r & 31));
        // Evaluated as rotateLeft(r, 20) ^ sum ^ q.
        return Integer.rotateLeft(r, 20) ^ sum ^ q;
    }

    /**
     * Scales each value (up to 32) by a factor derived from a bit-wise scramble.
     */
    public double[] scaleDoubles(double[] doubles) {
        // Returns one scaled value per input, up to 32, and the running state carries across
        // elements. A null array gives an empty array.
        int seed = this.seed;
        int state = 996899831;
        int primer = Integer.reverse(seed) ^ 0x3b6b7bf7;
        int n = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern, so values such as
            // 1.0, 2.0 and 0.5 all give bits = 0.
            int bits = (int) Double.doubleToLongBits(doubles[i]);
            int mixed = state - ((Integer.reverse(primer) ^ state) + (primer + bits) * 691);
            if (seed + primer < 0) {
                Integer.rotateLeft(mixed, primer & 31);
            } else {
                // Mask before XOR: (primer & 0x6b) ^ (this.seed | primer).
                mixed = primer & 0x6b ^ (this.seed | primer);
            }
            seed = mixed * bits;
            state = mixed + (Integer.bitCount(seed) ^ primer);
            // The factor is (1 to 128) / (|primer| + 1). Math.abs is taken after widening to
            // double, so primer = Integer.MIN_VALUE divides by 2147483649.0 rather than by a
            // negative value. Zero input stays zero and NaN stays NaN.
            out[i] = doubles[i] * (((Integer.rotateLeft(state, 16) - primer ^ seed) & 0x7f) + 1.0) / (Math.abs((double) primer) + 1.0);
        }
        return out;
    }

    /**
     * Folds a string's chars with a rotating primer and a seed, returning final int.
     */
    public int foldStringHash(String text, int argA) {
        // Unlike most string methods here, it reads characters front to back, at most 64 of them,
        // and each one is subtracted into state. A null or empty text skips the loop and returns
        // the mix of the start values.
        int mixed = argA ^ seed;
        int state = 996899831;
        int primer = Integer.bitCount(mixed) ^ 0x3b6b7bf7;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int prod = (seed + primer) * 927;
            int shift = mixed & 31;
            // Parsed as primer - ((prod >>> (prod & 31)) + rotateLeft(prod, shift)).
            int next = primer - ((prod >>> (prod & 31)) + Integer.rotateLeft(prod, shift));
            int doubled = mixed + mixed;
            for (int k = 0; k < 3; k++) {
                prod = doubled;
            }
            // The character enters through state, and through state it also feeds primer and the
            // rotation of mixed below.
            state = prod - c - Integer.rotateLeft(mixed, shift);
            primer = next - (seed + state);
            mixed -= Integer.rotateLeft(mixed, state & 31);
        }
        return Integer.rotateLeft(state, 28) + primer ^ mixed;
    }

    /**
     * Linear search over mixed ints to find a match against key and return the last matching index; otherwise -1.
     */
    public int indexOfMatch(int[] haystack, int key) {
        // Returns the index of the last element, among the first 32, at which the running mix
        // equals key, or -1 when none does or the array is null or empty. Because the state
        // carries across elements, a match depends on all earlier elements too.
        int mixed = this.seed ^ key;
        int state = 996900225;
        int primer = Integer.reverseBytes(mixed) ^ 0x3b6b7d81;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            // Parsed as mixed ^ ((state << (state & 31)) - (mixed + v)).
            int t = mixed ^ (state << (state & 31)) - (mixed + v);
            mixed = t ^ (t + v) * 833 + (Integer.reverseBytes(state) ^ primer);
            int base = this.seed;
            primer ^= (mixed ^ base) - (base ^ state);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(state, j & 31) != primer) {
                    mixed += Integer.rotateRight(primer, state & 31);
                } else {
                    state += state - primer;
                }
            }
            // Parsed as ((primer | mixed) ^ (primer & 0x30a)) >= v, a signed comparison against
            // the element.
            if (((primer | mixed) ^ primer & 0x30a) >= v) {
                int u = (Integer.lowestOneBit(this.seed) ^ primer) - (mixed - state);
                mixed = u + (Integer.bitCount(u) ^ u ^ state + primer);
            } else {
                primer ^= mixed + primer + this.seed * primer;
            }
            // best is overwritten on every match, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(state, 2) + primer ^ mixed) == key) { best = i; }
        }
        return best;
    }

    /**
     * Rewrites an int array by applying distinct rotations and accumulations per element,
     * then finalizing the result into a mixed output.
     */
    public int[] mixIntArrayAlt(int[] input) {
        // Produces one output per element, up to 32, and seed, state and primer carry across
        // elements.
        int seed = this.seed;
        int state = 996899496;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7aa8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int r = seed + ((state << (primer & 31)) + (primer + seed));
            int t = 4;
            int sum;
            // Four passes (t = 4, 3, 2, 1); after the loop, sum holds the value from the last
            // pass.
            do {
                sum = r + state;
                state -= (Integer.reverse(this.seed) ^ state) - ((sum | t) ^ sum & 0x18a);
            } while (--t > 0);
            primer = Integer.highestOneBit(sum) ^ r ^ sum;
            state = (Integer.bitCount(state) ^ state) - (state ^ r);
            // Parsed as r - ((r >>> (r & 31)) + (state - state)), which is r minus an unsigned
            // shift of itself.
            int reduced = r - ((r >>> (r & 31)) + (state - state));
            // Four passes, each either lowering state by a rotation of primer or resetting it to
            // primer shifted by k.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(reduced, primer & 31) < state) {
                    state -= Integer.rotateLeft(primer, v & 31);
                } else {
                    state = primer << (k & 31);
                }
            }
            // Mask before XOR: ((reduced | v) ^ (reduced & 0x31d)); this is where the element
            // reaches the running seed.
            seed = reduced + ((reduced | v) ^ reduced & 0x31d);
            out[i] = Integer.rotateLeft(state, 16) - primer ^ seed;
        }
        return out;
    }

    /**
     * Mixes two ints via a small set of hops and xors.
     */
    public int mixTwo(int x, int y) {
        // Starts from the symmetric value y ^ x ^ seed, but x is used again at the end, so
        // swapping x and y generally changes the result.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x3b6b7da7;
        int acc = 996900263 + (a ^ b);
        int t = 4;
        // The do-while runs four times, and the ternary picks one of two increments based on a
        // signed comparison with acc.
        do {
            a += ((b | a) ^ b & 0x94) >= acc ? ((seed | b) ^ b & 0xca) - (b + acc)
                    : seed * acc ^ Integer.rotateLeft(acc, acc & 31);
        } while (--t > 0);
        // Shift before XOR: (a >> (b & 31)) ^ (reverse(x) ^ a).
        int c = a >> (b & 31) ^ (Integer.reverse(x) ^ a);
        return Integer.rotateLeft(c, 30) + (b - (((x | a) ^ a & 0xbf) + c * a)) ^ a;
    }

    /**
     * A two-phase xor/shift with modest branching to produce a stable avalanche from one int.
     */
    public int avalanche(int x) {
        // Maps one int to another; the result depends only on x and the field seed.
        int h = seed ^ x;
        int t = Integer.bitCount(h) ^ 0x3b6b7a2c;
        int k = 3;
        // The do-while runs three times (k = 3, 2, 1).
        do {
            t += (h + x) * 699;
            h += (0x3b6b7a2c | k) ^ 0x2c;
        } while (--k > 0);
        int a = t - (Integer.rotateLeft(t, h & 31) ^ (0x3b6b7a2c ^ h));
        int b = 0x3b6b7a2c ^ (seed ^ a);
        int c = a - (h + x + (h >>> (x & 31)));
        // Three passes in which b and c feed each other; c also uses the top set bit of the field
        // seed.
        for (int i = 0; i < 3; i++) {
            b -= c * b;
            c ^= c + i - (Integer.highestOneBit(seed) ^ c);
        }
        // Evaluated as ((x ^ b) + rotateLeft(b, seed & 31)) ^ (rotateLeft(b, 10) + (c + (c * c + b
        // * x))).
        return (x ^ b) + Integer.rotateLeft(b, seed & 31) ^ Integer.rotateLeft(b, 10) + (c + (c * c + b * x));
    }

    /**
     * Runs one mixing round per character (up to 64) and returns a mixed int;
     * the characters themselves are not used.
     */
    public int hashStringAlt(String str, int carry) {
        // Runs one round per character read, at most 64, starting from carry XOR the field seed.
        int mixed = carry ^ this.seed;
        int state = 996899605;
        int key = Integer.reverseBytes(mixed) ^ 0x3b6b7b15;
        if (str == null) { str = ""; }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int seed = this.seed;
            int mix = state + (mixed + seed + (state - seed));
            state = mix - key ^ mix + key;
            // Two passes, each mixing key and state into each other.
            for (int t = 2; t > 0; t--) {
                key = key + state + ((key | state) ^ key & 0x2fd);
                state += state << (state & 31) ^ ((this.seed | key) ^ key & 0x199);
            }
            int r = key ^ this.seed + key;
            // The rotated r is compared to r as a signed int, choosing whether r or mixed is
            // adjusted.
            if (Integer.rotateLeft(r, r & 31) >= r) {
                r += ((mixed | state) ^ mixed & 0x3cd) - (mixed ^ r);
            } else {
                mixed -= mixed ^ state ^ this.seed + state;
            }
            // Parsed as ((r * mixed) ^ (bitCount(mixed) ^ state)) - (state << (state & 31)).
            key = (r * mixed ^ (Integer.bitCount(mixed) ^ state)) - (state << (state & 31));
        }
        return Integer.rotateLeft(state, 14) + key ^ mixed;
    }

    /**
     * Produces a mixed int per input element (up to 32); only the array length affects the result.
     */
    public int[] mixArrayB(int[] input) {
        // Walks at most 32 elements, and the running seed, state and primer carry across steps.
        int seed = this.seed;
        int state = 996900266;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7daa;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            primer -= Integer.rotateLeft(state, primer & 31);
            int base = this.seed;
            // mode is 0 to 3; mode 1 leaves primer unchanged, while modes 2 and 3 both take the
            // else-if.
            int mode = (state + base) * 215 & 3;
            if (mode == 0) {
                primer += state - primer + (primer << (seed & 31));
            } else if (mode != 1) {
                primer = primer * primer - (state >>> (base & 31)) ^ primer;
            }
            // The local seed is reset each step from state and the field, rather than accumulated.
            seed = state * base;
            state += (Integer.highestOneBit(primer) ^ seed) + (primer - this.seed);
            out[i] = Integer.rotateLeft(state, 2) - primer ^ seed;
        }
        return out;
    }

    /**
     * Scans for a mixed value equal to target and returns the last index found or -1 if none.
     */
    public int findMatchIndex(int[] arr, int tgt) {
        // Returns the last index, among the first 32, whose running mix equals tgt, or -1. The
        // state carries across elements, so the result depends on order.
        int mixed = seed ^ tgt;
        int state = 996899932;
        int key = Integer.reverseBytes(mixed) ^ 0x3b6b7c5c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = mixed + ((mixed + mixed) * 991 + (state + state));
            // The element enters only through this shift amount, so values that share their low
            // five bits act alike here.
            int shift = v & 31;
            key -= Integer.rotateRight(r, shift) - Integer.rotateLeft(r, shift);
            for (int j = 0; j < 3; j++) {
                // Three passes that compare the rotated r with the pass counter 0, 1 or 2.
                if (Integer.rotateLeft(r, key & 31) != j) {
                    r += (seed | key) ^ key & 0x348;
                } else {
                    state += (state + state) * 955;
                }
            }
            for (int j = 0; j < 4; j++) {
                r ^= Integer.rotateLeft(r, seed & 31);
            }
            mixed = Integer.rotateLeft(state, seed & 31) + ((state | state) ^ state & 0x3c);
            // found is overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(state, 8) - key ^ mixed) == tgt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes a mixed value from two ints including a Euclidean gcd step.
     */
    public long gcdMix(int x, int y) {
        // Mixes x and y with the seed, then folds in the greatest common divisor of |x| and |y|,
        // each offset by a small mixed amount.
        int mixed = x ^ y ^ this.seed;
        int state = 996900062;
        int primer = Integer.bitCount(mixed) ^ 0x3b6b7cde;
        // This loop runs exactly once.
        for (int i = 1; i > 0; i--) {
            int seed = this.seed;
            if (primer >> (seed & 31) == state) {
                primer += (seed + primer) * 959;
            } else {
                state += mixed + primer;
            }
        }
        int u = Integer.rotateLeft(primer, primer & 31) - ((primer | primer) ^ primer & 0x221);
        int v = state + (u ^ u);
        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648. Adding the low byte
        // (0 to 255) plus 1 keeps both operands at least 1, so the Euclid loop never divides by
        // zero and always ends.
        long gx = Math.abs((long) x) + (u & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (v & 0xFF) + 1L;
        // Standard Euclid: if both low bytes were 0, x = 11 and y = 17 become 12 and 18, and the
        // loop ends with gx = 6.
        while (gy != 0) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // The int expression, parsed as u ^ (rotateLeft(v, 15) + primer), is sign-extended to long
        // before the XOR.
        return gx ^ (u ^ Integer.rotateLeft(v, 15) + primer);
    }

    /**
     * Rewrites keys of a map with a prefix and a hex fragment computed from each key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Copies every entry into a new LinkedHashMap in source iteration order, renaming each key
        // to prefix + key + hex. A null map gives an empty map, and a null prefix counts as "".
        int seed = this.seed;
        int state = 996900204;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7d6c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way at
            // the put below.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int rotated = Integer.rotateRight(state, this.seed & 31);
            int base = this.seed;
            int mixed = state - (rotated - (primer >>> (base & 31)));
            // seed - seed is 0, so the first branch runs when the local seed is non-negative.
            if (seed - seed <= seed) {
                seed = mixed - primer;
                mixed ^= Integer.rotateLeft(primer, base & 31) ^ Integer.rotateRight(seed, primer & 31);
            } else {
                primer = (primer ^ mixed) + Integer.rotateRight(mixed, seed & 31);
            }
            int prod = seed * mixed;
            state = mixed & 0xa3 ^ (mixed | primer);
            seed = prod ^ (prod + state) * 349;
            for (int j = 0; j < 4; j++) {
                seed -= seed;
            }
            primer += hc * seed ^ (Integer.reverse(state) ^ seed);
            // toHexString prints the int unsigned, using 1 to 8 digits, so -1 gives "ffffffff". If
            // two entries produce the same new key, put keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 20) ^ seed ^ primer), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Applies rotation+scrambling to a single int with a few branch-dependent steps.
     */
    public int rotateMix(int t) {
        // Maps one int to another through two branch points chosen from t and the field seed.
        int mixed = seed ^ t;
        int h = (Integer.bitCount(mixed) ^ 0x3b6b7aaf) + (0x3b6b7aaf ^ mixed);
        // Only the low five bits of t are used, and they drive both the branch test and the
        // rotation in mode 0.
        int shift = t & 31;
        int c;
        if (Integer.rotateLeft(996899503, shift) <= 20) {
            int folded = 0x3b6b7aaf ^ ((mixed | h) ^ mixed & 0x33e) - ((seed | mixed) ^ mixed & 0x2c3);
            c = folded ^ (mixed + folded) * 809;
        } else {
            c = 996899503 >> (seed & 31);
        }
        int k = h - (Integer.highestOneBit(c) ^ mixed);
        // Multiplication binds before the mask, so mode is 0 to 3; modes 2 and 3 share the else.
        int mode = (k + k) * 431 & 3;
        if (mode == 0) {
            mixed = Integer.rotateRight(mixed, shift);
        } else if (mode == 1) {
            mixed ^= Integer.lowestOneBit(seed) ^ c;
        } else {
            k ^= k;
        }
        // Parsed as (mixed ^ (k + t)) - (((t | k) ^ (k & 0x1bb)) + (seed + k) * 935).
        int r = (mixed ^ k + t) - (((t | k) ^ k & 0x1bb) + (seed + k) * 935);
        return Integer.rotateLeft(c, 25) - k ^ r;
    }

    /**
     * Processes the input int array with arithmetic mixing and rotation, returning a mixed array.
     */
    public int[] mixIntArrayC(int[] input) {
        // Walks at most 32 elements; primer starts from a fixed constant, not from the seed, and
        // carries across elements along with the local seed.
        int seed = this.seed;
        Integer.bitCount(seed);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int primer = 996899422;
        for (int i = 0; i < n; i++) {
            // Each input is offset and multiplied before mixing, so inputs that differ only in
            // their high bits still change b.
            int b = (input[i] + primer) * 777 - Integer.rotateLeft(seed, this.seed & 31);
            int m = seed + ((b + seed) * 615 - Integer.rotateLeft(seed, b & 31));
            // The sign of primer selects which variable is adjusted in this step.
            if (primer <= 0) {
                primer -= (primer >> (this.seed & 31)) - (m - m);
            } else {
                m ^= Integer.rotateRight(b, m & 31) - (Integer.lowestOneBit(m) ^ b);
            }
            seed = m ^ (m + b ^ this.seed * b);
            int j = 3;
            // The do-while runs three times, and each pass feeds b and the local seed into primer.
            do {
                primer -= seed - this.seed ^ (Integer.highestOneBit(b) ^ b);
                b ^= Integer.reverseBytes(seed) ^ seed;
            } while (--j > 0);
            // highestOneBit leaves at most one set bit of its argument, and that is XORed with two
            // seed-based terms.
            out[i] = Integer.highestOneBit(b + (b + b + (Integer.reverseBytes(primer) ^ b))) ^ seed
                    ^ (Integer.rotateLeft(primer, 7) ^ seed);
        }
        return out;
    }

    /**
     * Splits the input string into chunks based on a predicate derived from mixing chars.
     */
    public String[] splitChunksC(String text) {
        // Reads at most 64 characters, last to first, so the joined chunks spell those characters
        // reversed, and no chunk is empty.
        int seed = this.seed;
        int state = 996899578;
        int primer = Integer.reverseBytes(seed) ^ 0x3b6b7afa;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int v = (state + c) * 449;
            int base = this.seed;
            int w = v + (v + primer + (v + base));
            // The signed comparison of the rotated w with 14 picks between resetting the local
            // seed and adjusting w.
            if (Integer.rotateLeft(w, base & 31) >= 14) {
                int bits = Integer.bitCount(w) ^ w;
                seed = bits ^ (Integer.bitCount(bits) ^ primer ^ bits - bits);
            } else {
                w += (this.seed + primer) * 647 - (seed ^ c);
            }
            primer -= seed ^ seed;
            state = w + (primer + this.seed);
            seed -= this.seed + primer;
            cur.append(c);
            // A chunk closes whenever the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(state, 21) ^ seed ^ primer) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // The list is copied into an exactly sized array.
        String[] result = new String[chunks.size()];
        return chunks.toArray(result);
    }

    /**
     * Processes an integer array into a mixed output array of same length, scrambled.
     */
    public int[] mixArrayD(int[] input) {
        // Walks at most 32 elements, and each output depends on the element, the running primer
        // and the local seed.
        int seed = this.seed;
        int primer = 0x3b6b79e0 ^ Integer.reverseBytes(seed);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = input[i];
            // Parsed as rotateRight(seed, primer & 31) + (seed - b) - ((seed | 1) ^ (seed &
            // 0x2a9)).
            int r = Integer.rotateRight(seed, primer & 31) + (seed - b) - ((seed | 1) ^ seed & 0x2a9);
            int m = (seed | r) ^ seed & 0x368;
            primer = b + m + (m - r);
            // Doubling shifts the local seed left one bit per element, so after k elements its low
            // k bits are zero.
            seed += seed;
            out[i] = Integer.rotateLeft(r ^ Integer.rotateRight(seed, this.seed & 31), 2) + primer ^ seed;
        }
        return out;
    }

    /**
     * Scrambles a byte array using the seed and the given key.
     */
    public byte[] scrambleBytesB(byte[] src, int x) {
        // Produces one scrambled byte per input byte, up to 32; x is mixed with the field seed
        // first, so each key gives a different output stream.
        int mixed = x ^ this.seed;
        int state = 996899669;
        int primer = Integer.bitCount(mixed) ^ 0x3b6b7b55;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            mixed ^= Integer.bitCount(this.seed) ^ state ^ ((state | primer) ^ state & 0x68);
            state ^= Integer.reverseBytes(this.seed) ^ primer;
            int t = primer + (primer >>> (mixed & 31) ^ (primer ^ state));
            // The signed byte's low five bits select the rotation, so byte 33 and byte -31 share
            // shift 1.
            int shift = v & 31;
            int r = t ^ Integer.rotateLeft(t, shift);
            for (int k = 0; k < 4; k++) {
                int seed = this.seed;
                state = (mixed << (seed & 31)) - (r - seed);
            }
            // The rotated r is compared with state as signed ints, choosing how primer and mixed
            // are updated.
            if (Integer.rotateLeft(r, shift) >= state) {
                primer = r - (mixed + mixed) * 253;
                mixed = state * state;
            } else {
                primer = r ^ mixed + mixed;
            }
            // Only the low 8 bits of the mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(state, 10) ^ mixed ^ primer);
        }
        return out;
    }

    /**
     * Creates keys from strings by combining a trimmed string and a short hex suffix, and counts them.
     */
    public Map<String, Integer> countKeyHashesB(String[] strs) {
        // Keys are the trimmed string plus a 5-bit hex suffix, counted in first-appearance order.
        // At most 32 strings are read, and a null string uses hash 0 and an empty base.
        int seed = this.seed;
        int state = 996899977;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7c89;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int hc = (s == null) ? 0 : s.hashCode();
            // The string's hash code enters the running seed here and again through state below.
            seed -= primer + hc;
            int cleared = state ^ state;
            int t = cleared & 3;
            if (t == 0) {
                seed -= Integer.reverseBytes(state) ^ state;
            } else if (t == 1) {
                state = (primer | primer) ^ primer & 0x1ed;
            } else if (t == 2) {
                state -= cleared ^ Integer.rotateLeft(state, hc & 31);
            } else {
                seed += Integer.bitCount(state) ^ seed;
            }
            // The doubled state is multiplied with wrapping before the signed comparison against
            // primer.
            if ((state + state) * 535 >= primer) {
                int m = primer - (((primer | primer) ^ primer & 0x86) + (state - this.seed));
                primer = Integer.rotateLeft(state, hc & 31) - (m ^ this.seed);
            }
            int shifted = seed << (hc & 31);
            primer += shifted - shifted;
            // state is rebuilt from the running seed and the hash code, so the suffix changes with
            // each string.
            state = (seed + hc) * 985 + (hc ^ seed);
            String s2 = strs[i];
            // The suffix is one of "0" to "1f".
            String key = ((s2 == null) ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) + primer ^ seed) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Builds a scaled double array using a complex mixing with 'this.seed' and rotations.
     */
    public double[] scaleDoublesB(double[] dd) {
        // Scales at most 32 values by a factor from 1 to 128 divided by |primer| + 1. The state
        // carries across elements, and null input gives an empty array.
        int seed = this.seed;
        int state = 996899322;
        int primer = Integer.bitCount(seed) ^ 0x3b6b79fa;
        int n = (dd == null) ? 0 : Math.min(dd.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, so 1.0 and 2.0 both give
            // 0.
            int bits = (int) Double.doubleToLongBits(dd[i]);
            int base = this.seed;
            int z;
            // The first branch runs only when primer shifted by the field seed equals the local
            // seed exactly.
            if (primer << (base & 31) == seed) {
                primer -= Integer.rotateLeft(primer, base & 31) + (seed + bits);
                z = state + primer * seed;
            } else {
                z = primer + primer;
            }
            int m = seed + ((z + this.seed) * 817 + ((z | z) ^ z & 0x2e5));
            seed = m - ((m ^ z) + (bits + primer));
            state = z + (Integer.reverse(this.seed) ^ seed);
            // Math.abs runs on the widened double, so the divisor is always at least 1.0.
            out[i] = dd[i] * (((Integer.rotateLeft(state, 26) + primer ^ seed) & 0x7f) + 1.0) / (Math.abs((double) primer) + 1.0);
        }
        return out;
    }

    /**
     * Converts a string to a printable-only string by mapping chars into a limited range via mixing.
     */
    public String encodePrintable(String str) {
        // Produces exactly one character per input character read, at most 64, in reversed order.
        // Each output character lies between 32 (space) and 95 (underscore).
        int seed = this.seed;
        int state = 996899934;
        int primer = Integer.reverse(seed) ^ 0x3b6b7c5e;
        if (str == null) { str = ""; }
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            primer += (Integer.bitCount(state) ^ seed) + ((this.seed | seed) ^ seed & 0x156);
            // Four passes in which the character and the local seed drive primer and seed.
            for (int t = 0; t < 4; t++) {
                primer -= seed - c;
                seed += primer - t - (state + t) * 971;
            }
            int m = state + (primer << (c & 31));
            seed ^= (Integer.bitCount(c) ^ m) + (Integer.reverseBytes(this.seed) ^ m);
            state = Integer.bitCount(m) ^ primer;
            // Masking with 63 and adding 32 maps the mix into the range 32 to 95; a masked value
            // of 0 gives ' ' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(state, 14) - primer ^ seed) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Groups a sample of integers into buckets using modulo-15 on the mixed values.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] arr) {
        // Distributes at most 32 values into buckets 0 to 14, storing each value XORed with the
        // primer of its step.
        int seed = this.seed;
        int state = 996899524;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7ac4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap lists buckets in the order they were first filled, unlike the TreeMap used
        // by the mod-5 and mod-11 groupings.
        Map<Integer, List<Integer>> rs = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = primer ^ (Integer.rotateRight(state, v & 31) ^ (Integer.lowestOneBit(seed) ^ primer));
            state = state ^ r ^ state * r;
            int base = this.seed;
            int m = r ^ (r * base ^ ((seed | v) ^ seed & 0xc6));
            seed += ((state | seed) ^ state & 0x2f3) - seed * state;
            // mode is 0 to 3, and each value has its own branch.
            int mode = state * seed & 3;
            if (mode == 0) {
                seed += (m ^ v) - (base + state) * 309;
            } else if (mode == 1) {
                state -= state - v;
            } else if (mode == 2) {
                Integer.reverse(state);
            } else {
                seed -= state - m + ((m | seed) ^ seed & 0x1bc);
            }
            for (int t = 3; t > 0; t--) {
                // noop
            }
            primer = ((seed | v) ^ seed & 0x275) - (this.seed ^ state);
            // Clearing the sign bit keeps the remainder in 0 to 14.
            int bucket = ((Integer.rotateLeft(state, 13) - primer ^ seed) & 0x7fffffff) % 15;
            List<Integer> l = rs.get(bucket);
            if (l == null) { l = new ArrayList<>(); rs.put(bucket, l); }
            l.add(v ^ primer);
        }
        return rs;
    }

    /**
     * Applies a short series of bit rotations and returns one final mixed int.
     */
    public int mixSingle(int x) {
        // Maps one int to another; x = 20 takes a separate path that sets c.
        int mixed = seed ^ x;
        Integer.bitCount(mixed);
        int shift = x & 31;
        int b = Integer.rotateLeft(mixed, shift);
        int c = 0;
        Integer.rotateLeft(0, 19);
        // Four passes, each XORing b with a rotation of itself by its own low five bits.
        for (int t = 0; t < 4; t++) {
            b = b ^ Integer.rotateLeft(b, b & 31);
        }
        int d = b << shift;
        // For any x other than 20, c stays 0, so the d * c term and the two XORs with c drop out
        // of the result.
        if (x != 20) {
            d = d + d ^ (Integer.lowestOneBit(x) ^ 0x3b6b7d33);
        } else {
            c = 0x76d6fa66 ^ d << (d & 31);
        }
        // Evaluated as ((d * c) + (996900147 + c) * 261) ^ c ^ (d ^ rotateLeft(...)).
        return d * c + (996900147 + c) * 261 ^ c
                ^ (d ^ Integer.rotateLeft(996900147 + (996900147 >>> (seed & 31)), 24));
    }

    /**
     * Mixes each value (up to 32) and returns the results sorted by insertion sort,
     * in descending order if requested, else ascending.
     */
    public int[] sortInts(int[] a, boolean descending) {
        // Mixes each of at most 32 values into out and then sorts out in place. The sorted numbers
        // are the mixed values, not the inputs.
        int seed = this.seed;
        int state = 996900062;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7cde;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            primer = primer + (Integer.rotateLeft(primer, v & 31) + primer * primer) ^ v;
            state += primer + primer ^ state - state;
            // Parsed as ((state | 1) ^ (state & 0x129)) > primer, a signed comparison.
            if (((state | 1) ^ state & 0x129) > primer) {
                primer = primer * state ^ (seed + primer) * 169;
            } else {
                state -= Integer.rotateLeft(primer, 1) ^ state + 1;
            }
            out[i] = Integer.rotateLeft(state, 9) + primer ^ seed;
        }
        // Insertion sort over at most 32 entries. The strict comparisons keep equal values in
        // place, so the sort is stable; ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int j = 1; j < n; j++) {
            int curr = out[j];
            int k = j - 1;
            // descending flips the comparison, so larger values move ahead of smaller ones.
            while (k >= 0 && (descending ? out[k] < curr : out[k] > curr)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = curr;
        }
        return out;
    }

    /**
     * Consumes an array of longs in reverse order, folds them with accumulation and returns a long.
     */
    public long foldLongs(long[] arr) {
        // Reads at most 32 longs from the last one back and folds each into three int
        // accumulators, which are packed into one long at the end.
        int seed = this.seed;
        int state = 996899825;
        int primer = Integer.reverse(seed) ^ 0x3b6b7bf1;
        int an = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < an; i++) {
            long value = arr[(an - 1) - i];
            // XORs the high and low halves into one int; for example, 0x0000000100000002L gives 1
            // ^ 2 = 3.
            int h = (int) (value ^ value >>> 32);
            int sum = state + seed;
            // The seed step runs only when state + seed equals the folded value exactly.
            if (sum != h) {
                primer = primer ^ primer >> (h & 31) ^ Integer.rotateLeft(seed, seed & 31);
            } else {
                seed -= sum * 823;
            }
            primer += primer ^ primer;
            int m = seed - state - Integer.rotateLeft(primer, state & 31);
            seed = m + (m - h ^ ((state | primer) ^ state & 0xc7));
            state -= primer + primer;
        }
        // High 32 bits come from the mixed value and low 32 bits from state; the mask prevents
        // sign extension.
        return (long) (Integer.rotateLeft(state, 3) - primer ^ seed) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Scales each value (up to 32) by a factor derived from mixing its bits.
     */
    public double[] scaleDoublesC(double[] dd) {
        // Scales at most 32 values, and state and the local seed carry across elements.
        int seed = this.seed;
        int state = 0x3b6b7ba6 ^ Integer.bitCount(seed);
        int n = (dd == null) ? 0 : Math.min(dd.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern, so 1.0 gives 0.
            int bits = (int) Double.doubleToLongBits(dd[i]);
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(seed, state & 31);
            }
            int r = state ^ seed;
            int base = this.seed;
            seed = seed - ((seed | seed) ^ seed & 0x33) - (state * base + (base ^ state));
            for (int l = 2; l >= 0; l--) {
                // Three passes (l = 2, 1, 0); the ternary compares seed + r with l and picks one
                // of two amounts to subtract from state.
                state -= seed + r >= l ? r * bits - (state + bits) : r - seed ^ (state ^ r);
            }
            int m = state ^ r ^ this.seed * r;
            state = m - ((m + m) * 891 - (Integer.lowestOneBit(m) ^ m));
            // The factor is ((mix & 127) + 1) / (|state| + 1), so it lies between 1/(|state|+1)
            // and 128/(|state|+1).
            out[i] = dd[i] * (((Integer.rotateLeft(r, 29) - state ^ seed) & 127) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Splits string by a predicate depending on a hash derived from the instance seed.
     */
    public List<String> splitWordsList(String text) {
        // Reads at most 64 characters front to back, so joining the chunks gives the text's first
        // 64 characters. No chunk is empty.
        int seed = this.seed;
        int state = 996899931;
        int primer = Integer.bitCount(seed) ^ 0x3b6b7c5b;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int m = primer - (state * c ^ (primer + state) * 983);
            int t = 2;
            do {
                // The wrapping product seed * m is compared with seed in each of the two passes.
                if (seed * m > seed) {
                    state -= this.seed + m - (state ^ seed);
                } else {
                    m ^= state + seed + (seed + m);
                }
            } while (--t > 0);
            // A fresh three-slot array per character holds three candidate rotation amounts.
            int[] idx = new int[3];
            int shift = state & 31;
            int r = seed + ((seed >> shift) + (Integer.highestOneBit(seed) ^ m));
            idx[0] = (m + c) * 649;
            idx[1] = r - this.seed;
            idx[2] = m << shift;
            for (int k = 0; k < 3; k++) {
                state = Integer.rotateRight(r, idx[k] & 31) - Integer.rotateLeft(m, m & 31);
            }
            int w = r + (m + this.seed - (r ^ c));
            primer = w * state;
            seed = w ^ w;
            buf.append(c);
            // A chunk closes when the low two bits of the mixed value are both 0.
            if (((Integer.rotateLeft(state, 31) + primer ^ seed) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Finds the last index whose mixed result equals the second param; else -1.
     */
    public int indexOfMatchB(int[] arr, int tgt) {
        // Returns the last index, among the first 32 elements, whose running mix equals tgt, or
        // -1.
        int mixed = seed ^ tgt;
        int state = 996899577;
        int key = Integer.reverseBytes(mixed) ^ 0x3b6b7af9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as state ^ ((((key | v) ^ (key & 0x24f)) + (key - v))).
            int pivot = state ^ ((key | v) ^ key & 0x24f) + (key - v);
            // Four passes that feed key and mixed into each other, with the pass index added to
            // pivot.
            for (int j = 0; j < 4; j++) {
                key += mixed - seed;
                mixed -= (key + key) * 9 - (pivot + j);
            }
            state = pivot ^ seed * mixed - Integer.rotateRight(key, mixed & 31);
            key += (v | key) ^ key & 0x161;
            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(state, 12) + key ^ mixed) == tgt) { found = i; }
        }
        return found;
    }

    /**
     * Mixes a single int through a few branch-dependent rounds.
     */
    public int mixK(int x) {
        // Maps one int to another through a branch on offset and three conditional rounds.
        int mixed = this.seed ^ x;
        int spread = Integer.bitCount(mixed) ^ 0x3b6b79e2;
        int offset = mixed - 996899296;
        int seed = this.seed;
        int bias;
        // The wrapping product is compared with offset, and only exact equality takes the else.
        if ((offset + seed) * 547 != offset) {
            bias = 996899298 + (spread + spread ^ seed * 996899298);
            spread = (spread + bias) * 89;
        } else {
            bias = 996899298 + x * offset;
        }
        int acc = offset + spread ^ offset;
        for (int i2 = 0; i2 < 3; i2++) {
            // In each of the three passes, a signed comparison of the rotated spread with the pass
            // index picks add or XOR.
            if (Integer.rotateLeft(spread, i2 & 31) >= i2) {
                acc += spread >>> (acc & 31);
            } else {
                acc ^= (spread | bias) ^ spread & 0x26f;
            }
        }
        int mix = spread - acc - Integer.rotateLeft(spread, this.seed & 31) ^ bias;
        int fold = mix - (mix + mix + acc * spread);
        // Evaluated as acc ^ (rotateLeft(fold + (spread ^ fold), 8) - spread).
        return acc ^ Integer.rotateLeft(fold + (spread ^ fold), 8) - spread;
    }

    /**
     * Produces a List of longs by iterating indices and performing per-index mixing steps.
     */
    public List<Long> longList(int limit) {
        // Returns min(64, max(0, limit)) packed longs; limit -5 gives an empty list and 100 gives
        // 64 entries.
        int pr = Integer.reverse(seed ^ limit) ^ 0x3b6b7da3;
        int state = 996900259;
        List<Long> out = new ArrayList<>();
        int mm = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < mm; i++) {
            pr += state;
            int v = pr - pr;
            // Multiplication binds before the mask, so bucket is 0 to 3.
            int bucket = (pr + pr) * 719 & 3;
            if (bucket == 0) {
                state ^= (pr >> (i & 31)) + state * v;
            } else if (bucket == 1) {
                v -= Integer.highestOneBit(state) ^ pr;
            } else if (bucket == 2) {
                state = pr >> (state & 31);
            } else if (bucket == 3) {
                state ^= v + state + Integer.rotateLeft(v, v & 31);
            } else {
                v -= (seed + v) * 21 + Integer.rotateRight(state, pr & 31);
            }
            // Adding the index keeps consecutive entries from repeating the same state.
            state += state + i;
            // High half from the mixed value, low half from state, with the mask preventing sign
            // extension.
            long packed = (long) (v ^ Integer.rotateLeft(state, 29) - pr) << 32 ^ state & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Combines HashMixer5's mix with local mixing, returning mixed int.
     */
    public int mixWithHelper(int u) {
        // A new HashMixer5 is created on every call, and its result is the only path by which u
        // reaches this mix.
        int mixed = new HashMixer5().mixSingleInt(u);
        int x = this.seed ^ mixed;
        int sig = 996900076;
        int h = Integer.bitCount(x) ^ 0x3b6b7cec;
        for (int i = 0; i < 2; i++) {
            int seed = this.seed;
            sig = x * x + (h + mixed) - (((h | seed) ^ h & 0x32e) + (x - seed));
        }
        // Parsed as h + ((x + h) * 531).
        int k = h + (x + h) * 531;
        int j = x - (sig - x);
        // Evaluated as highestOneBit(j) ^ k ^ (sig >> (sig & 31)) ^ k.
        int m = Integer.highestOneBit(j) ^ k ^ sig >> (sig & 31) ^ k;
        return j ^ Integer.rotateLeft(sig, 24) + m;
    }

    /**
     * Groups values by mod 11 into buckets using a mixed key and returns a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] arr) {
        // Distributes at most 32 values into buckets 0 to 10, each stored as v ^ t using that
        // step's t.
        int s = seed;
        int state = 996900259;
        int t = Integer.reverseBytes(s) ^ 0x3b6b7da3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap returns the buckets in ascending key order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = state - ((s >> (s & 31)) - (state + v) * 323);
            state = u + (u + s ^ this.seed + s);
            for (int k = 0; k < 4; k++) {
                s ^= Integer.rotateLeft(t, t & 31) + Integer.rotateRight(state, this.seed & 31);
                t -= (s | k) ^ s & 0x18a;
            }
            // The wrapping product is compared with 27 as a signed int.
            if ((s + t) * 253 > 27) {
                s = s ^ ((t | t) ^ t & 0x233) ^ Integer.rotateRight(t, t & 31);
            } else {
                t = state - this.seed + (state + v);
            }
            s += (t | state) ^ t & 0x186;
            t ^= state - s;
            // Clearing the sign bit keeps the bucket in 0 to 10.
            int bucket = ((Integer.rotateLeft(state, 1) + t ^ s) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Processes arrays with multiple rotate-based transforms and branch cases.
     */
    public int[] mixIntArrayE(int[] data) {
        // Produces one output per element, up to 32, with s, state and u carried across elements.
        int s = seed;
        int state = 996899802;
        int u = Integer.bitCount(s) ^ 0x3b6b7bda;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x1 = data[i];
            // True exactly when state is odd: XOR with 1 lowers an odd value by one and raises an
            // even one by one, so state 5 gives 4 < 5, while 6 gives 7 and fails.
            if ((state ^ 1) < state) {
                u += s ^ u;
            } else {
                s ^= u + s ^ this.seed + s;
            }
            u -= (x1 | u) ^ u & 0x2fa;
            int mid = Integer.rotateLeft(state, state & 31) + (state + u) * 861;
            Integer.rotateLeft(s, s & 31);
            // Two passes, each adding a masked blend of mid and u to mid.
            for (int j = 0; j < 2; j++) {
                mid += (mid | u) ^ mid & 0x1cc;
            }
            // Parsed as (u >> (this.seed & 31)) - (mid + s) * 95 + mid.
            state = (u >> (this.seed & 31)) - (mid + s) * 95 + mid;
            r[i] = Integer.rotateLeft(state, 13) - u ^ s;
        }
        return r;
    }

    /**
     * Printable encoder producing one char per input char (up to 64); the input chars themselves are not used.
     */
    public String encodePrintableB(String text) {
        // Produces one character in the range 32 to 95 for each of the first 64 positions.
        int k = 996900078;
        int j = Integer.reverseBytes(this.seed) ^ 0x3b6b7cee;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            // The rotation amount comes from the low five bits of j, which carries from one
            // position to the next.
            int p = Integer.rotateRight(k, j & 31);
            k ^= k;
            int seed = this.seed;
            int q = (j + seed) * 673 - (p + seed);
            int w = p ^ (q + seed) * 919 + Integer.rotateLeft(p, seed & 31);
            j = q + ((q ^ k) + (k + w) * 121);
            // Masking with 63 and adding 32 keeps every character between space and underscore.
            out.append((char) (((w ^ Integer.rotateLeft(k, 28) ^ j) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Additional printable encoder variant using rotational and multiplicative mixes.
     */
    public String encodePrintableC(String text) {
        // Reads at most 64 characters from last to first and emits one character in the range 32
        // to 95 for each.
        int i = this.seed;
        int k = 996899696;
        int j = Integer.reverse(i) ^ 0x3b6b7b70;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int u = k >> (c & 31);
            // Compares the shifted k with the character code, so the update path depends on both.
            if (u != c) {
                j = j ^ (j + j) * 569 ^ (u ^ (Integer.highestOneBit(c) ^ k));
            } else {
                i -= this.seed ^ j ^ (k + c) * 775;
            }
            int v = j - (k ^ c);
            int w = (v + c) * 551;
            j = v ^ v - c;
            i ^= Integer.bitCount(j) ^ i;
            k = w + (((j | w) ^ j & 0x98) - (i + i) * 263);
            // The output character is ((mix & 63) + 32).
            out.append((char) (((Integer.rotateLeft(k, 19) + j ^ i) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the reversed string into chunks using a computed predicate.
     */
    public String[] splitChunksD(String text) {
        // Reads at most 64 characters in reverse, so the joined chunks spell those characters
        // backward, and no chunk is empty.
        int i = seed;
        int k = 996900056;
        int j = Integer.reverseBytes(i) ^ 0x3b6b7cd8;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int mask = k ^ j;
            int offset = j + i;
            for (int t = 0; t < 4; t++) {
                mask = (i | j) ^ i & 0x269;
            }
            k = mask - (Integer.reverse(j) ^ i) + ((j ^ i) + offset * 193);
            buf.append(ch);
            // A chunk ends when the low two bits of the mixed value are 0.
            if (((Integer.rotateLeft(k, 13) ^ i ^ j) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Prepares a List of mixed longs using step-dependent rotations.
     */
    public List<Long> longListB(int n) {
        // Returns min(64, max(0, n)) packed longs, where rev counts down from m - 1 to 0.
        int i = seed ^ n;
        int k = 996899466;
        int j = Integer.bitCount(i) ^ 0x3b6b7a8a;
        List<Long> list = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int q = 0; q < m; q++) {
            int rev = m - 1 - q;
            // Three passes compare j - seed with k to pick between two updates of k.
            for (int t = 3; t > 0; t--) {
                if (j - seed > k) {
                    k += k * rev ^ (i ^ j);
                } else {
                    k -= j * j;
                }
            }
            for (int y = 0; y < 2; y++) {
                k = (j + j) * 311 ^ ((seed | i) ^ i & 0x6e);
            }
            k -= j - rev - (i ^ i);
            int r = Integer.reverseBytes(i) ^ k ^ (rev ^ j);
            i = (r - r * k + seed) * 753 ^ k * k;
            // High 32 bits from the mixed value, low 32 bits from k with no sign extension.
            long packed = (long) (Integer.rotateLeft(k, 31) ^ i ^ j) << 32 ^ k & 0xFFFFFFFFL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Finds the last index where the mixed transform equals the target.
     */
    public int findMatchIndexB(int[] arr, int tgt) {
        // Returns the last index, among the first 32 elements, whose running mix equals tgt, or
        // -1.
        int s = seed ^ tgt;
        int t = Integer.reverseBytes(s) ^ 0x3b6b7b0f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t - ((Integer.lowestOneBit(t) ^ 0x3b6b7b0f) - (s ^ 0x3b6b7b0f));
            int k = 3;
            int diff;
            do {
                diff = 996899599 - v;
                int x = u ^ diff;
                u = x + (996899599 - x);
            } while (--k > 0);
            int h = u + (s * 996899599 + (u - seed));
            // highestOneBit(v) gives v's top set bit; for a negative v it is Integer.MIN_VALUE.
            t = h + (Integer.highestOneBit(v) ^ h);
            s = (s ^ Integer.reverse(v)) - diff;
            // Each match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(996899599, 23) - t ^ s) == tgt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scrambles a byte array using the seed and the given key.
     */
    public byte[] scrambleBytesC(byte[] src, int r) {
        // Produces one scrambled byte per input byte, up to 32, and r is mixed with the field seed
        // first.
        int s = r ^ seed;
        int u = 996899477;
        int t = Integer.reverse(s) ^ 0x3b6b7a95;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = src[i];
            int m = (s ^ u) - (t & 0x10f ^ (t | s));
            // c is a signed byte widened to int, so this exact-difference test uses values from
            // -128 to 127.
            if (s - c == 28) {
                m -= c + s;
                u += Integer.rotateLeft(s, s & 31);
            } else {
                s ^= (c + s) * 113;
            }
            int w = m - Integer.rotateLeft(s, u & 31);
            t = w - (Integer.lowestOneBit(seed) ^ w);
            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(u, 15) - t ^ s);
        }
        return out;
    }

    /**
     * Rewrites map keys with prefix and a hex value computed from key and internal state.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
        // Rebuilds the map in iteration order as prefix + key + unsigned hex of the running mix,
        // with values converted by String.valueOf. A null map gives an empty map, and a null
        // prefix acts as "".
        int s = seed;
        Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) { prefix = ""; }
        int u = 996899548;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash code reaches spun, offset, scaled and folded, so different keys steer
            // the hex suffix differently.
            int g = k.hashCode();
            int shifted = s >> (u & 31);
            int spun = Integer.rotateRight(u ^ ((s | s) ^ s & 0x292) + Integer.rotateRight(u, g & 31),
                    this.seed & 31) + ((shifted | shifted) ^ shifted & 0x28b);
            int offset = shifted + g;
            int scaled = spun - (offset - offset * 965);
            int folded = shifted + Integer.rotateLeft(scaled, scaled & 31) ^ ((scaled | g) ^ scaled & 0x1f2);
            u = scaled ^ scaled + folded;
            // Multiplication binds before the mask, so b is 0 to 3.
            int b = (s + folded) * 957 & 3;
            if (b == 0) {
                s ^= s - u - Integer.rotateLeft(s, s & 31);
            } else if (b == 1) {
                int rotated = Integer.rotateLeft(s, folded & 31);
                folded = Integer.rotateRight(s, s & 31) ^ rotated;
            } else if (b == 2) {
                folded -= (u ^ u) - (Integer.highestOneBit(g) ^ folded);
            } else if (b == 3) {
                folded ^= (s >> (s & 31)) + (u + u) * 297;
            } else {
                s += (this.seed | folded) ^ folded & 0x126 ^ (s + u) * 477;
            }
            // toHexString prints 1 to 8 unsigned hex digits, and a later entry with the same
            // rewritten key replaces an earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(u, 31) - folded ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed keys + hex computed from mixed ints.
     */
    public Map<String, Integer> countKeyHashesC(String[] strs) {
        // Counts keys made of the trimmed string plus a 5-bit hex suffix, in first-appearance
        // order, for at most 32 strings.
        int s = seed;
        int u = 996900099;
        int t = Integer.reverseBytes(s) ^ 0x3b6b7d03;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s2 = strs[i];
            int h = (s2 == null) ? 0 : s2.hashCode();
            u = (u + s) * 747 ^ (Integer.highestOneBit(h) ^ t);
            int base = this.seed;
            int m = s - ((t + base) * 153 - (Integer.highestOneBit(base) ^ s));
            int r = m ^ (Integer.reverse(t) ^ u) + (m << (h & 31));
            // The ternary compares bitCount(this.seed) ^ u with t to pick either a shift or a
            // rotation of t, and the result is XORed with the byte-reversed hash code.
            s = (r ^ ((Integer.bitCount(this.seed) ^ u) > t ? t << (r & 31) : Integer.rotateLeft(t, t & 31))
                    ^ Integer.reverseBytes(h)) - t * u;
            String s3 = strs[i];
            // The suffix is one of "0" to "1f", and a null string contributes only the suffix.
            String key = ((s3 == null) ? "" : s3.trim()) + Integer.toHexString((Integer.rotateLeft(u, 30) ^ s ^ t) & 31);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    /**
     * Builds prefix-sums of mixed ints returning running totals as longs.
     */
    public long[] prefixSums(int[] arr) {
        // Returns running totals: out[i] is the sum of the first i + 1 packed values, so packed
        // values 5 and 7 give [5, 12]. At most 32 elements are read.
        int s = seed;
        int j = 996899535;
        int dv = Integer.reverse(s) ^ 0x3b6b7acf;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            // Four passes that leave s unchanged and update j from itself and dv.
            for (int k = 0; k < 4; k++) {
                s -= j ^ j;
                j ^= j - dv;
            }
            int u = j ^ (Integer.reverseBytes(dv) ^ dv ^ j >>> (v & 31));
            j = u + u + (Integer.reverse(s) ^ u);
            int base = this.seed;
            s -= v * j ^ dv - base;
            dv += base + j;
            // The packed value takes its high half from the mix and its low half from j, and the
            // long sum wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(j, 1) - dv ^ s) << 32 ^ j & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces a List of up to 64 mixed longs.
     */
    public List<Long> longListC(int count) {
        // Returns min(64, max(0, count)) packed longs, with state and primer carried from each
        // index to the next.
        int mixed = this.seed ^ count;
        int state = 996899282;
        int primer = Integer.reverse(mixed) ^ 0x3b6b79d2;
        List<Long> list = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            Integer.highestOneBit(state);
            // Three passes subtract a rotation of mixed from state.
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateRight(mixed, state & 31);
            }
            primer = (primer ^ Integer.reverseBytes(mixed)) - (state + i) * 861;
            int seed = this.seed;
            state = state + ((mixed | state) ^ mixed & 0x126 ^ (mixed + seed) * 119) + (primer - seed + (seed ^ primer));
            // High 32 bits from the mixed value, low 32 bits from state with no sign extension.
            list.add((long) (Integer.rotateLeft(state, 5) - primer ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Mixes two ints through a few conditional rounds.
     */
    public int mixTwoB(int x, int y) {
        // x is used on its own below, so swapping x and y generally changes the result.
        int mixed = y ^ x ^ seed;
        int spread = (Integer.reverse(mixed) ^ 0x3b6b7c62) + Integer.rotateLeft(mixed, mixed & 31);
        int r = mixed ^ Integer.rotateLeft(spread, x & 31);
        int acc = x * 996899938 - (spread & 0x350 ^ (seed | spread));
        // Four passes, each choosing to add a multiple of r or subtract an arithmetic shift of r.
        for (int t = 4; t > 0; t--) {
            if ((Integer.highestOneBit(r) ^ 0x3b6b7c62) <= 996899938) {
                acc += 996899938 * r;
            } else {
                acc -= r >> (acc & 31);
            }
        }
        // Evaluated as acc ^ (r ^ rotateLeft(996899938, 11)).
        return acc ^ (r ^ Integer.rotateLeft(996899938, 11));
    }
}
