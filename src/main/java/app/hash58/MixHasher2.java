/*
 * Gathers deterministic bit-mixing routines: string and int hashers, byte scramblers, string
 * splitters and encoders, int bucketers, a sorter, gcd-based digests and 64-bit sequence
 * generators. Every method starts from the shared field state, which no method here writes, mixes
 * it with its arguments through local accumulators and returns a newly built result. Calls can
 * therefore come in any order, and repeated calls with the same arguments give the same output
 * while state is unchanged. finalizeInt is the exception, because it also depends on MixHash. Null
 * inputs count as empty, and each input is cut to a fixed prefix (64 characters, 32 elements or
 * bytes, 16 by 16 cells, 64 outputs), which bounds the work done per call.
 */
package app.hash58;

import app.hash119.MixHash;
import java.util.ArrayList;
import java.util.List;

public final class MixHasher2 {

    /**
     * Every method reads this as its starting value. It is public and non-final, so any outside
     * change to it changes every later output.
     */
    public int state = 920560;
    public final long seedBase;

    public MixHasher2() {
        seedBase = 279024182L;
    }

    /**
     * Intent: Produce a 32-bit hash signature for a string using a light bitwise mix loop.
     * Params: input (String) — text to hash.
     * Returns: int — derived hash code for the input.
     */
    public int mixStringHash(String input, int seed) {
        // Seed is XORed with state, so two calls with the same seed agree only while state is the
        // same. spread and mix are side accumulators that feed back into every round.
        int hash = seed ^ this.state;
        int spread = Integer.reverseBytes(hash) ^ 0x10A193FD;
        int mix = 279024637;
        String s = (input == null) ? "" : input;
        // Null reads as empty, which gives zero rounds and a result built from the starting
        // accumulators alone. Only the first 64 characters are hashed, so longer strings that
        // share that prefix get the same hash.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are taken from index len-1 down to 0, so the prefix is processed back to
            // front. For "abc" the rounds see 'c', then 'b', then 'a'.
            char c = s.charAt(len - 1 - i);
            // Java binds + and - tighter than shifts, and shifts tighter than &, ^ and |, so this
            // is mix ^ ((mix << (c & 31)) - (mix + mix)). Only the low five bits of c choose the
            // shift, so 'a' (97) and 'A' (65) both shift by 1.
            int step = mix ^ (mix << (c & 31)) - (mix + mix);
            // By precedence this reads ((state | hash) ^ (hash & 514)) ^ ((spread + hash) * 333).
            // Every sum and product in this class wraps silently on overflow.
            hash -= (state | hash) ^ hash & 514 ^ (spread + hash) * 333;
            // Four inner rounds per character keep folding step into spread and hash.
            for (int k = 0; k < 4; k++) {
                spread -= step + step;
                hash += hash * step + ((step | spread) ^ step & 953);
            }
            mix = step ^ hash + step;
        }
        // Parses as (rotateLeft(mix, 5) - spread) ^ hash.
        return Integer.rotateLeft(mix, 5) - spread ^ hash;
    }

    /**
     * Intent: Build a chained signature by mixing each character through nested shift logic.
     * Params: input (String) — sequence to fold.
     * Returns: int — diffusion-friendly hash.
     */
    public int mixStringChain(String input, int seed) {
        // Seed and state combine here as in mixStringHash, but the rounds below use a different
        // schedule.
        int hash = seed ^ this.state;
        int spread = Integer.reverse(hash) ^ 0x10A194E0;
        int acc = 279024864;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Unlike mixStringHash, this method reads the 64-character prefix front to back.
            char symbol = s.charAt(i);
            acc -= (Integer.lowestOneBit(state) ^ acc) - (symbol + acc);
            // The loop body runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                if (spread + (k - 1) >= spread) {
                    // spread >> (hash & 31) is an arithmetic shift, so a negative spread shifts in
                    // ones from the top.
                    hash += hash - acc - (spread >> (hash & 31));
                } else {
                    hash ^= acc + acc;
                }
            }
            spread += ((spread | spread) ^ spread & 806) - (spread >>> (acc & 31));
            int folded = hash - (acc ^ spread);
            // Integer.bitCount returns 0 to 32, so the XOR with folded disturbs only the low six
            // bits.
            hash = folded + (Integer.bitCount(spread) ^ folded);
        }
        return Integer.rotateLeft(acc, 11) - spread ^ hash;
    }

    /**
     * Intent: Tokenize the input by scrambling the accumulator between character pushes.
     * Params: source (String) — text to split.
     * Returns: String[] — array of token fragments.
     */
    public String[] splitChunks(String source) {
        // Splits the first 64 characters into consecutive pieces. The cut points depend only on
        // state and on the characters read so far, so the same input always splits the same way.
        int acc = this.state;
        int key = Integer.reverse(acc) ^ 0x10A192E7;
        int noise = 279024359;
        String base = (source == null) ? "" : source;
        int limit = Math.min(base.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = base.charAt(i);
            // acc * acc wraps modulo 2^32, like every product in this class.
            acc = (acc + key) * 405 ^ acc * acc;
            // Three rounds per character. The test reads only state and key, and these rounds
            // change neither, so all three rounds take the same branch.
            for (int k = 0; k < 3; k++) {
                if (state + key <= key) {
                    acc ^= Integer.rotateLeft(key, acc & 31) - (state + key) * 383;
                } else {
                    noise = Integer.rotateLeft(key, key & 31) - ((noise | key) ^ key & 319);
                }
            }
            // key - key is zero, so this step amounts to noise -= noise * key.
            noise -= noise * key + (key - key);
            // The character enters the state through key. It therefore affects the cut decision
            // for itself and for every later character.
            key ^= acc - c;
            sb.append(c);
            // Masking with 5 keeps bits 0 and 2, and a cut happens only when both are clear. For
            // example, a masked value of 0 cuts, while 1, 4 or 5 do not.
            int parity = (Integer.rotateLeft(noise, 3) + key ^ acc) & 5;
            if (parity == 0) {
                // The current character closes the chunk, so every chunk has at least one
                // character.
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters become a final chunk, and empty input yields an empty array. Joining
        // all the chunks gives back exactly the first 64 characters.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Intent: Derive up to 32 mixed values from the input and return them selection-sorted.
     * Params: values (int[]) — numbers to mix; descending (boolean) — sort order.
     * Returns: int[] — newly sorted array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seed = this.state;
        int key = Integer.reverseBytes(seed) ^ 0x10A19326;
        int text = 279024422;
        // Null becomes an empty array and at most the first 32 values are used. The caller's array
        // is only read.
        int[] src = (values == null) ? new int[0] : values;
        int lim = Math.min(src.length, 32);
        int[] dup = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = src[i];
            // The test compares each raw input value with a value derived from state, so text
            // changes only for inputs that differ from it.
            if (key - seed != v) {
                text = text + (seed & 481 ^ (seed | seed)) - (((key | key) ^ key & 833) + (key << (state & 31)));
            }
            int scaled = v * key - (state + text);
            seed = (Integer.reverse(text) ^ scaled) + scaled;
            key += text ^ seed ^ seed * seed;
            // dup holds derived values, not the inputs. Each entry depends on every earlier input
            // through seed, key and text.
            dup[i] = Integer.rotateLeft(text, 6) ^ seed ^ key;
        }
        // Selection sort: for each slot i, scan the tail for the extreme value and swap it in. At
        // most 32 elements keep the quadratic cost small. Strict comparisons keep the first of
        // several equal values as best, and when best stays i the swap changes nothing. For
        // example, ascending on [5, 2, 9], slot 0 picks 2 to give [2, 5, 9], and slots 1 and 2
        // keep their values.
        for (int i = 0; i < lim; i++) {
            int idx = i + 1, best = i;
            while (idx < lim) {
                if (descending) {
                    if (dup[idx] > dup[best]) best = idx;
                } else {
                    if (dup[idx] < dup[best]) best = idx;
                }
                idx++;
            }
            int tmp = dup[i];
            dup[i] = dup[best];
            dup[best] = tmp;
        }
        return dup;
    }

    /**
     * Intent: Partition ints into buckets based on a scrambled classifier.
     * Params: values (int[]) — inputs to bucket.
     * Returns: Map<Integer, List<Integer>> — buckets keyed by computed category.
     */
    public java.util.Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int mixer = this.state;
        int accent = Integer.bitCount(mixer) ^ 0x10A192D7;
        int seed = 279024343;
        int[] data = (values == null) ? new int[0] : values;
        int bound = Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in the order their keys first appear. A key is added only
        // when some value lands in it, so empty input returns an empty map.
        java.util.Map<Integer, List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            int current = data[i];
            // Three rounds per value. Each round either rotates accent by its own low bits or
            // folds mixer's lowest set bit into seed.
            for (int k = 3; k > 0; k--) {
                if (((mixer | (k - 1)) ^ mixer & 383) >= accent) accent ^= Integer.rotateRight(accent, accent & 31);
                else seed += Integer.lowestOneBit(mixer) ^ seed;
            }
            int blend = seed & 17 ^ (seed | state);
            int sum = mixer + (blend - current ^ ((blend | current) ^ blend & 603));
            // sum ^ sum is zero, so mixer simply becomes sum.
            mixer = sum ^ (sum ^ sum);
            seed = blend ^ (mixer + accent) * 939 + (state + accent);
            // Clearing the sign bit before % keeps the remainder non-negative, so keys fall in 0
            // to 11. For example, a mixed value of -1 becomes 2147483647, whose remainder by 12 is
            // 7.
            int key = ((Integer.rotateLeft(seed, 25) - accent ^ mixer) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // The stored value is the input XORed with the current accent, not the input itself.
            // Values in each list keep their input order.
            list.add(current ^ accent);
        }
        return buckets;
    }

    /**
     * Intent: Combine two integers using conditional shifts to diffuse bits.
     * Params: left (int), right (int) — operands to blend.
     * Returns: int — final blended signature.
     */
    public int mixPair(int left, int right) {
        // Only the low five bits of left choose the shift count, which is used twice below.
        int gate = right ^ left ^ this.state;
        int weight = Integer.bitCount(gate) ^ 0x10A19521;
        int shift = left & 31;
        // weight >> shift is an arithmetic shift, so the sign of weight carries into the result.
        int acc = ((0x10A19521 | state) ^ 289) - (weight >> shift);
        int mid = gate - ((gate | state) ^ gate & 593);
        int blend = weight ^ ((weight | mid) ^ weight & 142) + state * mid;
        int rot = mid & 31;
        int folded;
        // The branch depends on a signed comparison between a rotated acc and left.
        if (Integer.rotateRight(acc, rot) < left) {
            mid += mid - left;
            folded = Integer.highestOneBit(left) ^ mid ^ mid - blend;
        } else {
            folded = blend - Integer.rotateLeft(blend, rot);
        }
        int mixed = folded ^ (Integer.rotateRight(mid, shift) ^ folded << shift);
        // Parses as mid ^ (rotateLeft(acc, 6) - mixed).
        return mid ^ Integer.rotateLeft(acc, 6) - mixed;
    }

    /**
     * Intent: Summarize a matrix into a folded signature with dual rotations.
     * Params: matrix (int[][]) — grid of integers.
     * Returns: long — compressed matrix digest.
     */
    public long hashMatrix(int[][] matrix) {
        int global = this.state;
        int key = Integer.reverse(global) ^ 0x10A19351;
        int accent = 279024465;
        // A null matrix gives zero rows. At most 16 rows, and 16 columns per row, are visited, and
        // null rows are skipped instead of throwing.
        int rows = (matrix == null) ? 0 : matrix.length;
        rows = Math.min(rows, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = row[c];
                int sum = key + accent;
                accent ^= state + key - ((key | accent) ^ key & 63);
                // Every shift count here is masked with & 31, which matches Java's own rule that
                // an int shift uses only its low five bits.
                global = (key << (sum & 31)) + sum;
                // Two rounds per cell fold a rotation of global into key, and key's lowest set bit
                // into accent.
                for (int k = 0; k < 2; k++) {
                    key += Integer.rotateLeft(global, key & 31);
                    accent ^= Integer.lowestOneBit(key) ^ key;
                }
            }
        }
        int high = Integer.rotateLeft(accent, 15) - key ^ global;
        // Packs two ints into one long: high fills the top 32 bits, and accent is masked with
        // 0xFFFFFFFFL so its sign cannot spread into the top half. For example, high 1 and accent
        // -1 give 0x00000001FFFFFFFF.
        return ((long) high) << 32 ^ (accent & 0xFFFFFFFFL);
    }

    /**
     * Intent: Generate a sequence of long-tagged hashes from an integer seed.
     * Params: count (int) — number of values, capped at 64.
     * Returns: List<Long> — sequence of 64-bit values.
     */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting seed, so the whole sequence depends on count, not only
        // its length.
        int seed = this.state ^ count;
        int key = Integer.bitCount(seed) ^ 0x10A192E1;
        int seed1 = 279024353;
        List<Long> dup = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list, and any count above 64
        // gives 64 values.
        int loop = Math.max(0, count);
        loop = Math.min(64, loop);
        for (int i = 0; i < loop; i++) {
            // seed2 counts down from loop-1 to 0 and only supplies a shift amount.
            int seed2 = loop - 1 - i;
            seed1 = seed1 ^ ((seed1 | seed1) ^ seed1 & 194 ^ seed << (key & 31)) ^ ((seed | seed) ^ seed & 421);
            int tmp;
            // A signed test between a masked key and seed decides which of the two tmp formulas
            // runs this round.
            if (((key | key) ^ key & 519) <= seed) {
                tmp = key * state;
                seed1 ^= seed1 >> (seed2 & 31) ^ (Integer.lowestOneBit(seed) ^ seed);
            } else {
                tmp = key + (state + seed - (Integer.lowestOneBit(seed1) ^ seed1));
            }
            key = tmp + ((seed | tmp) ^ seed & 736) - (seed1 >> (seed & 31));
            int high = Integer.rotateLeft(seed1, 26) + key ^ seed;
            // Same packing as hashMatrix: high goes in the top word, and seed1, read as unsigned,
            // goes in the bottom word.
            dup.add((((long) high) << 32) ^ (seed1 & 0xFFFFFFFFL));
        }
        return dup;
    }

    /**
     * Intent: Fold two integers using rotate-left operations and additive noise.
     * Params: alpha (int), beta (int) — inputs.
     * Returns: int — blended value.
     */
    public int mixInts(int alpha, int beta) {
        int foo = beta ^ alpha ^ this.state;
        int key = Integer.reverseBytes(foo) ^ 0x10A19462;
        int bar;
        // The branch depends only on key, and so only on alpha, beta and state.
        if (((0x10A19462 | key) ^ 66) < 279024738) {
            foo = (foo ^ key) - (foo - key);
            bar = 279024738 - (state ^ foo ^ key - alpha);
        } else {
            bar = 0x10A19462 ^ ((foo | key) ^ foo & 829) - (key + key) * 39;
        }
        // Parses as foo ^ (bar * key + alpha * key).
        int mixed = foo ^ bar * key + alpha * key;
        // Parses as mixed ^ (rotateLeft((key | mixed) ^ (key & 669), 16) - key).
        return mixed ^ Integer.rotateLeft((key | mixed) ^ key & 669, 16) - key;
    }

    /**
     * Intent: Mutate a byte array using byte-wise injections and mask-based scrambling.
     * Params: input (byte[]) — source octets.
     * Returns: byte[] — scrambled payload.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        // The output has one byte for each of the first 32 input bytes. The input is only read,
        // and null gives an empty array.
        int mix = salt ^ this.state;
        int key = Integer.reverseBytes(mix) ^ 0x10A1957F;
        byte[] data = (input == null) ? new byte[0] : input;
        int loop = Math.min(data.length, 32);
        int banner = 279025023;
        byte[] result = new byte[loop];
        for (int i = 0; i < loop; i++) {
            int[] mask = new int[3];
            // Java bytes are signed, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte b = data[i];
            int copy = key - ((banner >> (key & 31)) + (mix - b));
            mask[0] = mix + b;
            mask[1] = banner * b;
            mask[2] = copy - this.state;
            // Folds the three masks into mix in a fixed order. Changing the order changes every
            // later byte.
            for (int idx = 0; idx < mask.length; idx++) {
                mix ^= Integer.rotateRight(banner, this.state & 31) ^ mask[idx] + mix;
            }
            mix ^= ((mix | mix) ^ mix & 993) + (mix + b);
            banner += banner + mix + (copy >> (banner & 31));
            // b & 31 is taken on the sign-extended byte, so 0xFF (-1) shifts by 31.
            int shifted = copy << (b & 31);
            // Two rounds, each chosen by a signed comparison on the wrapped product mix * state.
            for (int round = 0; round < 2; round++) {
                if (mix * this.state > shifted) {
                    banner = shifted + mix ^ shifted + this.state;
                } else {
                    mix -= mix * mix;
                }
            }
            // key carries this byte's state into the next one, so each output byte depends on all
            // earlier input bytes.
            key = shifted ^ banner * mix + (this.state + mix);
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(banner, 31) - key ^ mix);
        }
        return result;
    }

    /**
     * Intent: Scramble a scalar integer via staged rotations and a conditional XOR mask.
     * Params: base (int) — the number to transform.
     * Returns: int — the transformed hashed value.
     */
    public int scrambleInt(int base) {
        int data = this.state ^ base;
        int key = Integer.reverseBytes(data) ^ 0x10A19575;
        // pivot combines the lowest set bit of base with key, which ties it to both the input and
        // state.
        int pivot = 279025013 + (Integer.lowestOneBit(base) ^ key ^ (Integer.highestOneBit(279025013) ^ 0x10A19575));
        pivot += Integer.rotateRight(pivot, base & 31);
        data = data - ((pivot ^ base) - ((pivot | key) ^ pivot & 940));
        for (int i = 0; i < 4; i++) {
            // Four rounds. The comparison of data * data with key is signed, and the product wraps
            // on overflow.
            data += data * data >= key ? pivot * pivot + (pivot + base) : pivot * data;
        }
        int folded = Integer.rotateRight(data, pivot & 31) ^ key << (key & 31) ^ pivot;
        int tail = data * data - (data - state);
        int shift = tail & 31;
        Integer.rotateRight(tail, shift);
        Integer.rotateLeft(tail, shift);
        // Adds the same amount twice, because key and folded stay fixed inside this loop.
        for (int i = 0; i < 2; i++) {
            tail += (key | folded) ^ key & 78;
        }
        // Parses as (rotateLeft(folded, 16) - key) ^ tail.
        return Integer.rotateLeft(folded, 16) - key ^ tail;
    }

    /**
     * Intent: Tally weighted hits for each character, read back to front, into six buckets.
     * Params: source (String) — text to scan.
     * Returns: int[] — six bucket totals.
     */
    public int[] countBuckets(String source) {
        int mixer = this.state;
        int acc = 0x10A19273 ^ Integer.bitCount(mixer);
        String text = (source == null) ? "" : source;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            // Walks the first 64 characters from last to first.
            int idx = limit - 1 - i;
            char ch = text.charAt(idx);
            int step = ((acc | acc) ^ acc & 118) - mixer * state;
            int sum = acc + (step * state + (step >>> (state & 31)));
            // Here the character enters only through Integer.bitCount(ch). Characters with the
            // same number of set bits, such as 'a' (97) and 'b' (98), contribute equally at this
            // step, though ch also feeds spread below.
            acc = sum - (mixer * sum ^ (Integer.bitCount(ch) ^ sum));
            for (int k = 0; k < 3; k++) {
                acc -= state ^ step;
                step += Integer.reverseBytes(acc) ^ acc;
            }
            int spread = (acc ^ step) - (ch ^ step);
            mixer ^= Integer.rotateLeft(mixer, spread & 31) ^ (acc + acc) * 267;
            // The sign bit is cleared before % 6, so the index is 0 to 5 and always inside the
            // array.
            int bucket = ((Integer.rotateLeft(spread, 12) + acc ^ mixer) & 0x7FFFFFFF) % 6;
            // Each character adds 1 to 4, so the six totals sum to between the character count and
            // four times it. Empty input returns six zeros.
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Intent: Segment the input by evolving a running state along with each symbol.
     * Params: text (String) — data to split.
     * Returns: List<String> — parsed tokens.
     */
    public List<String> splitTokens(String text) {
        int mod = this.state;
        int key = Integer.reverseBytes(mod) ^ 0x10A19325;
        int seed = 279024421;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix toward its start, so
            // tokens hold reversed text: "abc" can only yield pieces of "cba".
            int pos = n - 1 - i;
            char ch = s.charAt(pos);
            // The loop body runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                if ((mod ^ (k - 1)) != seed) key = mod - ch;
                else mod ^= (this.state + mod) * 159;
            }
            mod -= (seed >>> (this.state & 31)) - (seed << (this.state & 31));
            // mod - mod is zero, so seed is reset to 0 once it has been used above.
            seed = mod - mod;
            current.append(ch);
            int tmp = Integer.rotateLeft(seed, 24) ^ mod ^ key;
            // A cut happens when the low three bits of tmp are all clear.
            if ((tmp & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Concatenating the result gives the reversed prefix, and empty input gives an empty list.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Intent: Translate characters into an alphabet-limited encoding using layered shifts.
     * Params: raw (String) — text to encode.
     * Returns: String — encoded representation.
     */
    public String encodeChars(String raw) {
        int ring = this.state;
        int key = Integer.reverseBytes(ring) ^ 0x10A1953D;
        int wheel = 279024957;
        String input = (raw == null) ? "" : raw;
        int count = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        // Emits one output character per input character, up to 64.
        for (int i = 0; i < count; i++) {
            char ch = input.charAt(i);
            // ring ^ ring is zero, so wheel becomes the negation of ring shifted right unsigned by
            // wheel's low five bits.
            wheel = (ring ^ (ring)) - (ring >>> (wheel & 31));
            // Four rounds per character. Each round either stirs key or advances ring, depending
            // on a signed shift test.
            for (int k = 4; k > 0; k--) {
                if ((ring >> (wheel & 31)) <= ring) {
                    key ^= (state + key) * 109 ^ (wheel ^ key);
                } else {
                    ring += key + (k - 1);
                }
            }
            key = Integer.rotateRight(key, (state & 31));
            // ch & 31 sets the shift, so the character changes ring by subtracting a left-shifted
            // copy of ring.
            ring -= (key - key) + (ring << (ch & 31));
            int code = (Integer.rotateLeft(wheel, 24) ^ ring ^ key) & 63;
            // & 63 gives 0 to 63, so the emitted char lies in the printable range 32 (space) to 95
            // ('_'). For example, code 33 becomes 'A'.
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Intent: Split a string into segments by combining a drifting state with the current character.
     * Params: text (String) — data to segment.
     * Returns: String[] — computed segments.
     */
    public String[] splitSegments(String text) {
        int drift = this.state;
        int key = Integer.reverse(drift) ^ 0x10A195F7;
        int seed = 279025143;
        String value = (text == null) ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the 64-character prefix back to front, so the pieces hold reversed text.
            char c = value.charAt(limit - 1 - i);
            int next = seed + (key - drift - (seed >> (seed & 31)));
            int shift = c & 31;
            Integer.rotateLeft(key, shift);
            // Four rounds feed key and drift into next. drift is set once from state and stays
            // equal to it for the whole method.
            for (int k = 0; k < 4; k++)
                next += Integer.highestOneBit(this.state) ^ key ^ next * drift;
            int tmp = Integer.rotateLeft(key, shift);
            key += tmp ^ key >> (this.state & 31);
            seed = next + (Integer.highestOneBit(this.state) ^ key);
            sb.append(c);
            // & 3 keeps the two low bits, and a cut happens when both are clear.
            int parity = ((Integer.rotateLeft(seed, 19) + key ^ drift) & 3);
            if (parity == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form a last piece, and empty input gives an empty array.
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Intent: Group ints into key buckets using a sorted structure and layered mixing.
     * Params: values (int[]) — numbers to place.
     * Returns: Map<Integer, List<Integer>> — tree-based groups.
     */
    public java.util.Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int mixer = this.state;
        int key = Integer.reverse(mixer) ^ 0x10A1924C;
        int seed = 279024204;
        int[] data = (values == null) ? new int[0] : values;
        int loop = Math.min(data.length, 32);
        // TreeMap returns buckets in ascending key order, 0 to 11, unlike the insertion-ordered
        // maps in the other bucketing methods.
        java.util.Map<Integer, List<Integer>> tree = new java.util.TreeMap<>();
        for (int i = 0; i < loop; i++) {
            int item = data[i];
            int base = seed ^ seed + key + (mixer - this.state);
            // Three rounds. base - base is zero, so the first branch clears key.
            for (int k = 0; k < 3; k++)
                if (key + k < mixer) key = base - base;
                else mixer = (key | key) ^ key & 252;
            mixer -= mixer * key;
            seed = base - (((mixer | mixer) ^ mixer & 168) - (Integer.bitCount(mixer) ^ base));
            // The loop body runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(seed, (k - 1) & 31) < k - 1) seed = this.state * key;
                else mixer += mixer * key + (mixer - key);
            }
            key ^= (key + seed) * 585;
            // Clearing the sign bit keeps the % 12 result in 0 to 11.
            int bucket = ((Integer.rotateLeft(seed, 10) - key ^ mixer) & 0x7FFFFFFF) % 12;
            List<Integer> chain = tree.get(bucket);
            if (chain == null) {
                chain = new ArrayList<>();
                tree.put(bucket, chain);
            }
            // Stores the input XORed with the current key, not the raw value.
            chain.add(item ^ key);
        }
        return tree;
    }

    /**
     * Intent: Combine the input string and seed by scanning each character and shifting accumulator values.
     * Params: text (String) — phrase to hash.
     * Returns: int — derived signature.
     */
    public int mixStringSeed(String text, int seed) {
        int digest = seed ^ this.state;
        int key = Integer.reverse(digest) ^ 0x10A193F0;
        int pulse = 279024624;
        String payload = (text == null) ? "" : text;
        int span = Math.min(payload.length(), 64);
        for (int i = 0; i < span; i++) {
            char symbol = payload.charAt(i);
            // A signed test on pulse - key picks whether this character updates pulse or digest.
            if (pulse - key < key) {
                pulse -= ((digest | key) ^ digest & 333) - (digest >> (key & 31));
            } else {
                digest += pulse * key;
            }
            for (int k = 0; k < 4; k++) {
                key -= key + digest - (digest - pulse);
            }
            key ^= digest - pulse;
            pulse ^= digest << (state & 31) ^ pulse * state;
            // digest is replaced by a rotation of pulse, so its earlier value survives only
            // through key and pulse.
            digest = Integer.rotateRight(pulse, key & 31);
        }
        return Integer.rotateLeft(pulse, 17) - key ^ digest;
    }

    /**
     * Intent: Mix an int via several rounds of shift-add noise with auxiliary derivatives.
     * Params: value (int) — input to process.
     * Returns: int — result signature.
     */
    public int mixIntRounds(int value) {
        int base = this.state ^ value;
        int key = Integer.reverseBytes(base) ^ 0x10A194A7;
        int pivot = 279024807;
        // A do-while with loop starting at 3 runs its body exactly three times.
        int loop = 3;
        do {
            int shift = base & 31;
            // The first branch runs only when key is positive and shift is non-zero. A zero shift
            // leaves key unchanged, and for a negative key the unsigned shift gives a non-negative
            // value, which is not less than key.
            if (key >>> shift < key) {
                pivot += (pivot | key) ^ pivot & 919;
            } else {
                key = Integer.rotateRight(pivot, shift) + Integer.rotateRight(key, key & 31);
            }
            loop--;
        } while (loop > 0);
        int derived = (base + pivot * value);
        int spread = key + (derived << (key & 31));
        derived = (derived + (Integer.reverseBytes(spread) ^ spread));
        derived -= (Integer.lowestOneBit(this.state) ^ pivot) - (value * derived);
        // Parses as (rotateLeft(pivot, 11) - spread) ^ derived.
        return Integer.rotateLeft(pivot, 11) - spread ^ derived;
    }

    /**
     * Intent: Combine the input string and seed by adjusting an accumulator across iterations.
     * Params: text (String) — phrase to process.
     * Returns: int — resulting accumulator.
     */
    public int mixStringRounds(String text, int seed) {
        int mix = seed ^ this.state;
        int key = Integer.reverseBytes(mix) ^ 0x10A192BB;
        int acc = 279024315;
        String source = (text == null) ? "" : text;
        int total = Math.min(source.length(), 64);
        for (int i = 0; i < total; i++) {
            char symbol = source.charAt(i);
            // The loop body runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                int step;
                if ((acc + acc) * 121 >= k - 1) {
                    mix ^= Integer.bitCount(key);
                    step = state ^ acc;
                } else {
                    step = Integer.rotateLeft(mix, mix & 31) - (key - mix);
                }
                mix -= step;
            }
            int pick = acc - acc & 3;
            int delta;
            switch (pick) {
                case 0 -> delta = key + Integer.rotateLeft(mix, acc & 31);
                case 1 -> delta = key ^ (state + acc) * 21;
                default -> delta = key + (((mix | symbol) ^ mix & 397) + (Integer.bitCount(key) ^ acc));
            }
            // state ^ acc is added after the 833 multiply, so state influences mix both directly
            // and through acc.
            mix = (mix + delta) * 833 + (state ^ acc);
            key = delta - (acc << (symbol & 31));
            // acc takes in this character's effect through key, and key was shifted by the
            // character's low five bits.
            acc ^= (mix + key) * 7 - (mix + mix);
        }
        return Integer.rotateLeft(acc, 26) ^ mix ^ key;
    }

    /**
     * Intent: Encode the provided string using a digested pattern and secondary accumulators.
     * Params: input (String) — string to encode.
     * Returns: String — encoded result.
     */
    public String encodeString(String input) {
        int mixer = this.state;
        int om = Integer.bitCount(mixer) ^ 0x10A194E9;
        int seive = 279024873;
        String phrase = (input == null) ? "" : input;
        int limit = Math.min(phrase.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = phrase.charAt(i);
            int gate = (mixer ^ Integer.highestOneBit(mixer)) - (om << (state & 31)) - Integer.rotateRight(seive, seive & 31);
            int shift = ch & 31;
            seive += seive << shift ^ seive + om;
            int turned;
            // om << shift is compared as a signed int, so any shift that makes the value negative
            // passes the < 5 test.
            if (om << shift < 5) {
                gate ^= om - state - Integer.rotateLeft(om, seive & 31);
                turned = Integer.reverse(om);
            } else {
                turned = Integer.rotateLeft(om, shift);
            }
            int folded = om ^ turned;
            om = folded ^ (seive >> (gate & 31)) + Integer.rotateLeft(folded, state & 31);
            mixer = gate ^ ((seive | seive) ^ seive & 430 ^ ((state | gate) ^ gate & 298));
            // The output char lies in 32 to 95, as in encodeChars, with one char per input
            // character up to 64.
            sb.append((char) (((Integer.rotateLeft(seive, 27) + om ^ mixer) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Intent: Finalize an int through xor/shift steps using a reference MixHash value.
     * Params: source (int) — base value.
     * Returns: int — finalized signature.
     */
    public int finalizeInt(int source) {
        // A new MixHash is created on each call, and the value its mixValue returns seeds the rest
        // of this method.
        int signature = new MixHash().mixValue(source);
        int mix = state ^ signature;
        int weight = Integer.bitCount(mix) ^ 0x10A19274;
        // Three rounds that each fold mix, state and weight together.
        for (int i = 0; i < 3; i++) {
            int step = mix ^ state + mix;
            mix = step ^ 279024244 * step + (279024244 - weight);
        }
        // weight ^ weight is zero, so spread is weight ^ (mix >>> 20).
        int spread = weight ^ (mix >>> 20 ^ (weight ^ weight));
        int base = 279024244 - (mix * mix + (spread ^ spread));
        int rotated = Integer.rotateLeft(base, base & 31);
        // A signed test on the wrapped product state * spread chooses between replacing rotated
        // and folding signature's bit count into mix.
        if (state * spread <= spread) {
            rotated = (spread + spread) * 203;
        } else {
            mix ^= (Integer.bitCount(signature) ^ rotated) - (spread + spread);
        }
        int shifted = spread ^ rotated << (mix & 31);
        int tail = mix + (signature ^ mix ^ shifted - shifted);
        // Parses as (rotateLeft(rotated, 19) + shifted) ^ tail.
        return Integer.rotateLeft(rotated, 19) + shifted ^ tail;
    }

    /**
     * Intent: Trim input keys and tally their hashed categories.
     * Params: keys (String[]) — original keys.
     * Returns: Map<String, Integer> — tallied occurrences keyed by trimmed label.
     */
    public java.util.Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mixer = this.state;
        int om = Integer.bitCount(mixer) ^ 0x10A19408;
        int ticker = 279024648;
        // A null array becomes empty, and only the first 32 keys are counted.
        String[] data = (keys == null) ? new String[0] : keys;
        int span = Math.min(data.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            String candidate = data[i];
            if (candidate != null) {
                candidate.hashCode();
            }
            int shifted = ticker << (om & 31);
            int acc = mixer ^ shifted;
            om = shifted ^ (ticker + ticker) * 567;
            ticker = (ticker + acc) * 301;
            int blend = acc ^ om + acc + (ticker << (ticker & 31));
            // Three rounds with step going 2, 1, 0. The test compares om ^ step with step, so it
            // picks the om update for any nonzero om.
            for (int k = 3; k > 0; k--) {
                int step = k - 1;
                if ((om ^ step) != step) {
                    om -= blend + blend - state * blend;
                } else {
                    ticker ^= Integer.rotateLeft(om, state & 31) - om * step;
                }
            }
            for (int j = 0; j < 3; j++) {
                om = om + (om * om + Integer.rotateLeft(blend, om & 31)) + (ticker * ticker + (ticker >>> (ticker & 31)));
            }
            mixer = blend ^ (Integer.rotateRight(om, om & 31) ^ state * ticker);
            // Each label is the key trimmed of surrounding whitespace (null becomes "") plus the
            // hex form of a value from 0 to 31, which is one or two digits; 26, for example, gives
            // "1a". The suffix depends on the running state, so one key at two positions can get
            // different labels. Two different keys can also produce the same label: "a" with
            // suffix "1f" and "a1" with suffix "f" both make "a1f".
            String label = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(ticker, 26) - om ^ mixer) & 31);
            // A new label starts at 1, and a repeated label adds one to its count.
            int hashed = 1;
            Integer existing = counts.get(label);
            if (existing != null) hashed = existing + 1;
            counts.put(label, hashed);
        }
        // LinkedHashMap returns labels in the order they first appeared.
        return counts;
    }

    /**
     * Intent: Count occurrences of string hashes using a drifting accumulator and output the counts keyed by hashed string combos.
     * Params: strings (String[]) — values to count.
     * Returns: Map<String, Integer> — counts keyed by string and hashed suffix.
     */
    public java.util.Map<String, Integer> countHashedKeys(String[] strings) {
        int em = Integer.bitCount(this.state) ^ 0x10A1941E;
        int soap = 279024670;
        String[] entries = (strings == null) ? new String[0] : strings;
        int limit = Math.min(entries.length, 32);
        java.util.Map<String, Integer> tally = new java.util.LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = entries[i];
            // Uses String.hashCode. A null entry is treated as hash 0 and as an empty label.
            int code = (entry == null) ? 0 : entry.hashCode();
            soap ^= Integer.reverseBytes(code) ^ soap ^ soap - code;
            int scaled = (em + code) * 707;
            // (soap - code) & 3 gives 0 to 3, and the default arm handles 3.
            switch (soap - code & 3) {
                case 0 -> { }
                case 1 -> scaled -= em ^ Integer.highestOneBit(soap);
                case 2 -> Integer.rotateLeft(scaled, scaled & 31);
                // scaled - (scaled + scaled) leaves -scaled, so 5 becomes -5.
                default -> scaled -= scaled + scaled;
            }
            em = scaled * code;
            // The label is built as in countTrimmedKeys: the trimmed entry plus a one- or
            // two-digit hex suffix of a value from 0 to 31.
            String label = (entries[i] == null ? "" : entries[i].trim()) + Integer.toHexString((Integer.rotateLeft(soap, 19) + em ^ scaled) & 31);
            int reading = 1;
            Integer previous = tally.get(label);
            if (previous != null) reading = previous + 1;
            tally.put(label, reading);
        }
        return tally;
    }

    /**
     * Intent: Scramble octets using a salt-derived accumulator and drifting shift pattern.
     * Params: source (byte[]) — bytes to scramble.
     * Returns: byte[] — mutated copy.
     */
    public byte[] scrambleBytes(byte[] source, int salt) {
        int stir = salt ^ this.state;
        int key = Integer.reverse(stir) ^ 0x10A19481;
        byte[] data = (source == null) ? new byte[0] : source;
        // The output has one byte for each of the first 32 input bytes, and null gives an empty
        // array.
        int span = Math.min(data.length, 32);
        byte[] scrambled = new byte[span];
        for (int i = 0; i < span; i++) {
            int[] mask = new int[4];
            // A signed byte: 0x80 to 0xFF appear as -128 to -1 in key * o and in o + shifted.
            byte o = data[i];
            int roll = key + ((Integer.reverseBytes(stir) ^ key) + key * o);
            mask[0] = stir ^ this.state;
            mask[1] = roll * stir;
            mask[2] = 0x10A19481 ^ o;
            mask[3] = this.state ^ 0x10A19481;
            for (int index = 0; index < mask.length; index++) {
                int value = mask[index];
            }
            int shifted = 279024769 >>> (this.state & 31);
            // The next key depends on this byte o and on state, through a shift of a fixed
            // constant by state's low five bits.
            key = shifted - (o + shifted) * 225;
            int rot = Integer.rotateLeft(279024769, 11);
            // The output byte uses the key just computed from o, the salt through stir, and a
            // fixed rotation. The cast keeps the low 8 bits.
            byte twisted = (byte) (rot + key ^ stir);
            scrambled[i] = twisted;
        }
        return scrambled;
    }

    /**
     * Intent: Compute a GCD with twist layers using noisy accumulators and a hashed stream.
     * Params: a (int), b (int) — inputs.
     * Returns: long — GCD folded with a noisy value.
     */
    public long gcdLong(int a, int b) {
        int gx = a ^ b ^ this.state;
        int key = Integer.reverseBytes(gx) ^ 0x10A1947F;
        int mix = 279024767;
        int twist = key + (Integer.rotateLeft(mix, a & 31) - (key + mix) * 819);
        int hx = gx + ((gx ^ twist) - (Integer.reverse(twist) ^ 0x10A1947F));
        int mode = twist ^ (Integer.rotateLeft(mix, twist & 31) ^ mix << (state & 31));
        for (int i = 0; i < 2; i++) {
            mode = Integer.reverseBytes(i) ^ hx;
        }
        int noise = hx ^ a ^ ((0x10A1947F | hx) ^ 84);
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding noise & 0xFF (0 to 255) plus 1 keeps divisor at least 1.
        long divisor = Math.abs((long) a) + (noise & 0xFF) + 1L;
        // remainder starts at |b| + 128, which is never zero, so the loop runs at least once.
        long remainder = Math.abs((long) b) + 127 + 1L;
        // Euclid's algorithm, which ends with the gcd in divisor. For example, divisor 12 and
        // remainder 128 step to (128, 12), (12, 8), (8, 4) and (4, 0), giving 4.
        while (remainder != 0) {
            long base = divisor;
            divisor = remainder;
            remainder = base % divisor;
        }
        // The gcd is XORed with an int. That int is sign-extended, so a negative value also flips
        // the top 32 bits of the long.
        return divisor ^ (noise ^ Integer.rotateLeft(mix, 16) - mode);
    }

    /**
     * Intent: Split by content-aware boundaries using a drifting seed and character influence.
     * Params: source (String) — text to analyze.
     * Returns: List<String> — boundary segments.
     */
    public List<String> splitBoundaries(String source) {
        int drift = Integer.reverseBytes(this.state) ^ 0x10A19496;
        int seed = 279024790;
        String doc = (source == null) ? "" : source;
        int cap = Math.min(doc.length(), 64);
        List<String> bins = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = doc.charAt(i);
            // fold is used in the branch below and again in twist, blend, the drift and seed
            // updates and the cut test.
            int fold = drift - seed;
            // seed - 1 <= 1 is a signed test. It is true for every seed from Integer.MIN_VALUE + 1
            // up to 2, and false for MIN_VALUE because seed - 1 wraps to MAX_VALUE.
            if (seed - 1 <= 1) seed ^= (fold | fold) ^ fold & 259;
            else drift = (seed + fold) * 85 - (drift + seed);
            int twist = drift ^ Integer.rotateLeft(drift, drift & 31) - (fold ^ fold);
            int blend = seed ^ ((state | twist) ^ twist & 355);
            drift = twist + (twist + fold) * 921;
            seed = blend ^ (blend + fold) * 103;
            sb.append(c);
            // & 2 keeps only bit 1, and a cut happens when that bit is clear.
            int w = (Integer.rotateLeft(seed, 4) ^ fold ^ drift) & 2;
            if (w == 0) {
                bins.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form a last piece. Joining the pieces gives the first 64
        // characters in order.
        if (sb.length() > 0) bins.add(sb.toString());
        return bins;
    }

    /**
     * Intent: Split a string into segments using a mixer fed through a small per-character weight table.
     * Params: input (String) — text to split.
     * Returns: String[] — computed segments.
     */
    public String[] splitWeighted(String input) {
        int mixer = this.state;
        int key = Integer.reverse(mixer) ^ 0x10A19432;
        int seed = 279024690;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // weights holds two derived values that are folded into acc over the next two rounds.
            int[] weights = new int[2];
            int step = key + (((key | key) ^ key & 629) - (mixer - key));
            int acc = seed - (mixer * mixer ^ mixer * seed);
            mixer += mixer ^ step;
            weights[0] = (step + this.state) * 451;
            // An arithmetic shift of acc by state's low five bits.
            weights[1] = acc >> (this.state & 31);
            for (int k = 0; k < 2; k++) {
                acc += (mixer << (mixer & 31)) + (weights[k] + step) * 639;
            }
            // The character enters through step * ch, so it changes seed, key and the cut test for
            // this same character.
            seed = acc ^ step * ch;
            key = step + seed + (step ^ seed);
            sb.append(ch);
            // & 6 keeps bits 1 and 2, and a cut happens when both are clear.
            int parity = (Integer.rotateLeft(seed, 21) - key ^ mixer) & 6;
            if (parity == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form a last piece, and empty input gives an empty array.
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Intent: Diffuse an int pair through bit-count, product and rotation steps.
     * Params: a (int), b (int) — values to fold.
     * Returns: int — composite.
     */
    public int combineInts(int a, int b) {
        int pond = b ^ a ^ this.state;
        int weight = Integer.bitCount(pond) ^ 0x10A195BC;
        // By precedence: weight - ((pond | weight) ^ (pond & 532) ^ (279025084 * pond)).
        int gate = weight - ((pond | weight) ^ pond & 532 ^ 279025084 * pond);
        int lifted = gate + 279025084;
        int pivot = 0x10A195BC ^ lifted + lifted;
        int product = pond * pivot;
        // Four rounds, each subtracting a rotation of gate. The rotate count, state & 31, is the
        // same every round.
        for (int i = 0; i < 4; i++) {
            gate -= Integer.rotateRight(gate, state & 31);
        }
        int span = pivot - product;
        int core = pond - (gate - a + (gate + gate));
        int twist = gate + (Integer.rotateLeft(gate, span & 31) ^ Integer.rotateRight(gate, gate & 31));
        // core - core is zero, so the first term is core * span. The rest XORs in core, a rotation
        // of span and twist.
        return core * span + (core - core) ^ core ^ Integer.rotateLeft(span, 20) ^ twist;
    }

    /**
     * Intent: Hash a matrix, reading each row back to front, into a 64-bit signature.
     * Params: data (int[][]) — matrix to digest.
     * Returns: long — compressed signature.
     */
    public long hashRows(int[][] data) {
        int gig = this.state;
        int key = Integer.reverseBytes(gig) ^ 0x10A19514;
        int node = 279024916;
        // A null matrix gives zero rows, and at most 16 rows are read.
        int size = (data == null) ? 0 : data.length;
        size = Math.min(size, 16);
        for (int i = 0; i < size; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // Reads the first 16 cells of row i from last to first. data[i] is the same array
                // as row.
                int cell = data[i][inner - 1 - j];
                // Because key + key wraps, this test holds exactly when bit 30 of key is set. For
                // example, -1 and 1073741824 pass, while 0 and Integer.MIN_VALUE do not.
                if (key + key < key) {
                    node ^= this.state * gig;
                    key -= node - cell - (node ^ node);
                } else {
                    gig += Integer.rotateRight(gig, key & 31);
                }
                Integer.rotateRight(node, (node & 31));
                // node is reset from gig for every cell, so the value of node from earlier cells
                // carries forward only through key.
                node = gig + gig;
                key ^= (node | key) ^ node & 440 ^ node + key;
                // (key ^ cell) & 3 is 0 to 3, so one of the four numbered arms runs, chosen partly
                // by the cell value.
                switch ((key ^ cell) & 3) {
                    case 0 ->
                            key += Integer.bitCount(gig) ^ node;
                    case 1 ->
                            node = gig - gig;
                    case 2 ->
                            node -= ((cell | key) ^ key & 802) + (node + key) * 293;
                    case 3 ->
                            key -= key + node;
                    default ->
                            gig -= Integer.rotateLeft(key, this.state & 31);
                }
            }
        }
        int high = Integer.rotateLeft(node, 31) - key ^ gig;
        // Same two-word packing as hashMatrix: high goes on top, and node, read as unsigned, goes
        // in the low word.
        return ((long) high) << 32 ^ (node & 0xFFFFFFFFL);
    }

    /**
     * Intent: Obtain a gcd with noise injection using a derived accumulator.
     * Params: a (int), b (int) — numbers to evaluate.
     * Returns: long — gcd-based hash.
     */
    public long gcdWithSalt(int a, int b) {
        int alpha = a ^ b ^ this.state;
        int key = Integer.reverse(alpha) ^ 0x10A19467;
        int vacuum = 279024743;
        // Three rounds. Each round chooses between two shift updates of key by a signed test
        // against the round index.
        for (int i = 0; i < 3; i++) {
            if (key - vacuum < i) {
                key -= vacuum >> (state & 31);
            } else {
                key = vacuum >>> (state & 31);
            }
        }
        int shift = a & 31;
        // Subtracting the negative literal adds its magnitude to the result.
        int link = alpha - (key << shift) - -543866511;
        int check = (key ^ state * vacuum) + Integer.rotateLeft(link, shift);
        // As in gcdLong, the long cast keeps Math.abs non-negative for Integer.MIN_VALUE, and the
        // + 1 keeps axis at least 1.
        long axis = Math.abs((long) a) + (link & 0xFF) + 1L;
        // ticks starts at |b| + 104, so the loop runs at least once. For example, a = 0 with link
        // & 0xFF = 3 gives axis 4, b = 0 gives ticks 104, and the loop ends with gcd(4, 104) = 4.
        long ticks = Math.abs((long) b) + 103 + 1L;
        while (ticks != 0) {
            long leftover = axis;
            axis = ticks;
            ticks = leftover % axis;
        }
        // The int operand is sign-extended before the XOR, so when it is negative the top 32 bits
        // of the gcd are flipped.
        return axis ^ (link ^ Integer.rotateLeft(vacuum, 11) + check);
    }

    /**
     * Intent: Mutate a byte array using keyed shifts and a seeded transition.
     * Params: incoming (byte[]) — bytes to scramble.
     * Returns: byte[] — scrambled copy.
     */
    public byte[] scrambleBytesRounds(byte[] incoming, int seed) {
        int stream = this.state;
        int gate = seed ^ stream;
        int feed = Integer.reverseBytes(gate);
        feed = feed ^ 0x10A19577;
        int node = 279025015;
        byte[] bytes = (incoming == null) ? new byte[0] : incoming;
        // The output has one byte for each of the first 32 input bytes, and null gives an empty
        // array.
        int limit = Math.min(bytes.length, 32);
        byte[] scrambled = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte chunk = bytes[i];
            // chunk & 31 is taken on the signed byte, so the rotation uses its low five bits
            // whether the byte is negative or not.
            gate = (gate ^ Integer.rotateLeft(node, chunk & 31)) + node ^ (node ^ feed);
            node = node + ((Integer.reverse(gate) ^ node) - (gate ^ gate));
            // Four rounds choose between two feed updates by a signed test on the wrapped product
            // gate * node.
            for (int j = 4; j > 0; j--) {
                feed ^= gate * node >= j - 1 ? feed >> (gate & 31) : gate + node - Integer.rotateLeft(node, stream & 31);
            }
            int sum = feed + ((Integer.reverseBytes(gate) ^ node) - Integer.rotateRight(node, gate & 31));
            // chunk * node brings the input byte in a second time, after the rotation above. gate,
            // node and feed then carry it into every later byte.
            feed = sum + (sum - gate + chunk * node);
            for (int k = 0; k < 3; k++) {
                gate = gate - ((feed + gate) * 109 ^ (node + feed) * 369);
            }
            // The cast keeps the low 8 bits of the mixed value.
            byte masked = (byte) (Integer.rotateLeft(node, 22) - feed ^ gate);

            scrambled[i] = masked;
        }
        return scrambled;
    }

    /**
     * Intent: Encode a string, read back to front, by blending characters with rotating accumulators.
     * Params: raw (String) — phrase to encode.
     * Returns: String — produced transcript.
     */
    public String encodeReversed(String raw) {
        int salt = this.state;
        int key = Integer.reverse(salt) ^ 0x10A194B7;
        int pulse = 279024823;
        String source = (raw == null) ? "" : raw;
        int cap = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Reads the 64-character prefix back to front, emitting one output char per input
            // char.
            char ch = source.charAt(cap - 1 - i);
            // (salt ^ key) & 3 selects an arm, and the values 2 and 3 share the default.
            switch ((salt ^ key) & 3) {
                case 0 -> pulse -= (salt << (salt & 31)) - (salt - pulse);
                case 1 -> salt ^= salt << (state & 31) ^ (salt ^ salt);
                default -> pulse ^= key + key ^ ((pulse | ch) ^ pulse & 522);
            }
            int beta = (salt ^ key) + Integer.rotateRight(key, pulse & 31);
            // If the combined value does not match beta, key and beta take the character in.
            // Otherwise only pulse is reset from key and state.
            if ((pulse ^ key) != beta) {
                key -= (Integer.highestOneBit(ch) ^ pulse) + (Integer.bitCount(key) ^ key);
                beta ^= beta * beta - ((ch | pulse) ^ pulse & 747);
            } else {
                pulse = key - state;
            }
            int amp = Integer.rotateLeft(beta, beta & 31);
            salt = beta - (amp + beta * this.state);
            key += salt - this.state ^ (this.state ^ pulse);
            // The output char lies in 32 to 95, the same range as the other encoders.
            sb.append((char) (((Integer.rotateLeft(pulse, 8) + key ^ salt) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Intent: Encode a string by folding the characters and tracking dual accumulators.
     * Params: input (String) — string to encode.
     * Returns: String — encoded form.
     */
    public String encodeForward(String input) {
        int core = this.state;
        int key = Integer.reverseBytes(core) ^ 0x10A19264;
        int seed = 279024228;
        String phrase = (input == null) ? "" : input;
        int cap = Math.min(phrase.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = phrase.charAt(i);
            int branch = core + (key >> (core & 31));
            // (branch - state) & 3 is 0 to 3. Arms 2 and 3 change only branch, which still feeds
            // core below.
            switch (branch - state & 3) {
                case 0 -> key ^= (branch | seed) ^ branch & 278;
                case 1 -> seed -= (state | seed) ^ seed & 129;
                case 2 -> branch ^= Integer.rotateRight(seed, ch & 31);
                case 3 -> branch ^= branch + key - (Integer.reverseBytes(branch) ^ seed);
                default -> branch -= Integer.rotateLeft(key, key & 31) ^ branch - seed;
            }
            // The character enters both core and key, so every later output char depends on it.
            core = (branch + seed) * 401 + key * ch;
            key = key + (core + ch) + ch * seed;
            // The output char lies in 32 to 95, with one per input character up to 64.
            out.append((char) (((Integer.rotateLeft(seed, 23) - key ^ core) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Intent: Bucket numbers, walked back to front, into sixteen groups by a mixed key.
     * Params: data (int[]) — values to spread.
     * Returns: Map<Integer, List<Integer>> — bucketed results.
     */
    public java.util.Map<Integer, List<Integer>> bucketByRange(int[] data) {
        int mixer = this.state;
        int salt = Integer.bitCount(mixer) ^ 0x10A195DA;
        int core = 279025114;
        int[] values = (data == null) ? new int[0] : data;
        int cap = Math.min(values.length, 32);
        java.util.Map<Integer, List<Integer>> bins = new java.util.LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            // Walks the first 32 values from last to first. Each list therefore holds values in
            // reverse input order, and keys enter the map in the order they are met from the end.
            int probe = values[cap - 1 - i];
            // The loop body runs exactly once.
            for (int k = 1; k > 0; k--) {

                if (salt - core > core) {
                    salt -= salt - probe;
                } else {
                    mixer -= (salt | salt) ^ salt & 791 ^ ((mixer | salt) ^ mixer & 546);
                }
            }
            int shifted = mixer >>> (state & 31);
            int fold = (Integer.highestOneBit(this.state) ^ salt) + (salt + shifted) ^ shifted;
            core = fold & 649 ^ (fold | mixer) ^ ((this.state | mixer) ^
                    mixer & 217);
            // The sign bit is cleared before % 16, which gives keys 0 to 15. Because 16 is a power
            // of two, this equals the low four bits.
            int key = ((Integer.rotateLeft(core, 21) ^ mixer ^ salt)
                    & 0x7FFFFFFF) % 16;
            List<Integer> chain = bins.get(key);
            if (chain == null) {
                chain = new ArrayList<>();
                bins.put(key, chain);
            }
            // Stores the value XORed with the current salt, not the raw input.
            chain.add(probe ^ salt);
        }
        return bins;
    }

    /**
     * Intent: Tokenize a string using separators defined by a drifting seed.
     * Params: input (String) — text to split.
     * Returns: List<String> — discovered segments.
     */
    public List<String> splitBySeparator(String input) {
        int seed = this.state;
        int key = Integer.reverse(seed) ^ 0x10A193BC;
        int loop = 279024572;
        String text = (input == null) ? "" : input;
        int bounded = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bounded; i++) {
            char ch = text.charAt(i);
            // Two rounds per character, and the character multiplies seed in each one.
            for (int k = 2; k > 0; k--) {
                seed = (seed * ch) + (seed + this.state) * 883;
                key += (key + (k - 1)) * 169 + ((key | loop) ^ key & 214);
            }
            int sum = loop + seed;
            seed += sum * 593 - sum;
            int next = loop + (seed + seed - (key ^ this.state));
            key -= seed - this.state + (seed ^ key);
            loop = next - ((key | seed) ^ key & 178);

            // append returns the same builder, so this assignment leaves sb pointing at the same
            // object.
            sb = sb.append(ch);
            // & 4 keeps only bit 2, and a cut happens when that bit is clear.
            int check = (Integer.rotateLeft(loop, 31) - key ^ seed) & 4;
            if (check == 0) {
                output.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form a last piece. Joining the pieces gives the first 64
        // characters in order.
        if (sb.length() > 0) output.add(sb.toString());
        return output;
    }

    /**
     * Intent: Produce a deterministic sequence of longs from repeated rotations of a cord-derived seed.
     * Params: cord (int) — seed indicator and count, capped at 64.
     * Returns: List<Long> — generated values.
     */
    public List<Long> longSequence(int cord) {
        // cord is both mixed into gate and used, clamped to 0..64, as the element count. A
        // negative cord gives an empty list.
        int gate = this.state ^ cord;
        Integer.reverseBytes(gate);
        List<Long> dup = new ArrayList<>();
        int ceiling = Math.max(0, cord);
        ceiling = Math.min(64, ceiling);
        for (int i = 0; i < ceiling; i++) {
            // Each round derives gate from its previous value alone, so the whole sequence is
            // fixed by state ^ cord.
            int step = gate - Integer.rotateLeft(gate, gate & 31);
            Integer.rotateRight(279024679, this.state & 31);
            Integer.reverseBytes(i);
            // By precedence this is step ^ ((step - step) + (step + step)), which is step ^ (2 *
            // step). For example, step 3 gives 3 ^ 6 = 5.
            gate = step ^ step - step + (step + step);
            // Only gate varies, and it goes in the top word. The bottom word comes from a fixed
            // constant, so every element has the same low 32 bits.
            long value = ((long) (Integer.rotateLeft(279024679, 5) ^ gate)) << 32;
            value = (279024679 & 0xFFFFFFFFL) ^ value;
            dup.add(value);
        }
        return dup;
    }
}
