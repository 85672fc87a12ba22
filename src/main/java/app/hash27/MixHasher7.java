/*
 * Computes seed-keyed, non-cryptographic bit mixes over ints, int and long arrays, byte buffers,
 * strings, string arrays, 2-D int matrices and string maps. Each method keeps its working words
 * (state, lane, mix, acc) in locals and builds a new result, so calls share nothing but the public
 * seed field and can run in any order. No method writes to an instance field. Sequence generators
 * clamp their count to 0..64, null inputs are treated as empty, and the long-returning methods
 * mostly pack a mixed word into the upper 32 bits and lane into the lower 32 bits. All arithmetic
 * relies on Java's int wrap-around, with shift counts masked to 0..31.
 */
package app.hash27;

import app.hash138.IntMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic bit-mixing routines over strings, arrays and ints, keyed by {@link #seed}.
 * Arrays are read up to 32 elements, strings up to 64 characters, matrices up to 16 x 16.
 */
public final class MixHasher7 {

    public final long salt;
    /**
     * Public and mutable: methods read seed at call time and do not cache it, so assigning a new
     * value between calls changes the results of later calls. With the default 127628, seed & 0x1f
     * is 12.
     */
    public int seed = 127628;

    public MixHasher7() {
        salt = 195247948L;
    }

    /**
     * Counts tokens by their trimmed text plus a hashed hex suffix.
     *
     * @param tokens array to count; null gives an empty map
     * @return insertion-ordered map of key to frequency
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // state restarts from seed on each call but is rewritten for every token, so a token's hex
        // suffix depends on the tokens before it as well as its own text, and one word at two
        // positions can land under two keys.
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0xba34257;
        // Only the first 32 tokens are counted; a 50-element array contributes indices 0..31 and
        // the rest are ignored.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes as 0 here and is keyed as empty text below, so nulls are counted
            // rather than rejected.
            int hash = token == null ? 0 : token.hashCode();
            Integer.rotateRight(195248727, state & 0x1f);
            for (int r = 0; r < 3; r++) {}
            // The only place the token's text enters the running state: step is mix minus (mix XOR
            // hash).
            int step = mix - (mix ^ hash);
            mix = step - (Integer.lowestOneBit(step) ^ 0xba34257);
            state = mix + mix;
            String raw = tokens[i];
            // The suffix is the mixed word masked to five bits, printed in lowercase hex, so it
            // runs from "0" to "1f". For raw " ab " and a masked value of 26 the key is "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(195248727, 5) ^ state ^ mix) & 0x1f);
            // A new key starts at 1 and a repeated key is incremented. LinkedHashMap keeps a key
            // at the position of its first put, so the map lists keys in order of first
            // appearance.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces a running long digest for each input value.
     *
     * @param values int array; null gives an empty array
     * @return one accumulated long per value
     */
    public long[] hashInts(int[] values) {
        // lane and mix carry over from element to element while acc sums the packed per-element
        // words, so out[i] depends on values[0..i] and not only on values[i].
        int reverseBytes = Integer.reverseBytes(seed);
        int lane = 195248589;
        int mix = reverseBytes ^ 0xba341cd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // An array longer than 32 yields exactly 32 outputs; a null or empty array yields a
            // zero-length array.
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int doubled = mix + mix;
            // lane >> is arithmetic, so a negative mix keeps its sign bits as it shifts; the &
            // 0x1f keeps the count in 0..31.
            lane += (mix >> (lane & 0x1f)) + doubled;
            int diff = (seed ^ mix) - (lane ^ mix);
            int rounds = 3;
            do {
                // Precedence gives (lane & 0x320) ^ (lane | diff) for the inner term, because &
                // binds tighter than ^ and ^ tighter than |.
                lane = (lane ^ (lane & 0x320 ^ (lane | diff))) - (Integer.rotateLeft(mix, mix & 0x1f) + doubled);
            } while (--rounds > 0);
            int t = diff - (seed + diff) * 103;
            // Two bits of reversed v XOR lane pick one of four updates: 0 adds a rotation of lane,
            // 1 replaces mix, 2 subtracts a v-dependent term from t, and 3 flips lane's bits.
            int sel = (Integer.reverse(v) ^ lane) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        lane ^= Integer.reverse(mix) ^ mix;
                    } else {
                        t -= (v + lane) * 331;
                    }
                } else {
                    mix = t >>> (seed & 0x1f);
                }
            } else {
                lane += Integer.rotateRight(lane, seed & 0x1f) + mix * t;
            }
            // Builds a long with the mixed word in the upper 32 bits and lane, read unsigned, in
            // the lower 32 bits. Without & 0xffffffffL a negative lane would sign-extend and
            // overwrite the upper half. The sum into acc wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(lane, 7) - mix ^ t) << 32 ^ lane & 0xffffffffL;
            // Running totals: if the packed words for two values were 5 and 7, out would be {5,
            // 12}.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates a key sequence from the given count.
     *
     * @param count keying value and length, clamped to 0..64
     * @return list of generated longs
     */
    public List<Long> generateSequence(int count) {
        // count keys the start state before it is clamped, so counts 64 and 100 both produce 64
        // elements but start from different mix values.
        int mix = this.seed ^ count;
        int reverse = Integer.reverse(mix);
        int lane = 195248715;
        int acc = reverse ^ 0xba3424b;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, 0..64 passes through, and anything above 64 gives
        // 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // remaining counts down from n - 1 to 0; with n = 3 it takes 2, 1, 0.
            int remaining = n - 1 - i;
            int step = ((lane | mix) ^ lane & 0x9b) + (lane >> (lane & 0x1f));
            int diff = acc - mix;
            // When acc - mix reaches remaining, mix is updated and diff is kept; otherwise diff is
            // recomputed from acc, mix and seed and mix is left unchanged.
            if (diff >= remaining) {
                mix ^= Integer.reverseBytes(remaining) ^ step;
            } else {
                int state = this.seed;
                // Subtraction binds before XOR, so this is acc ^ ((mix - state) -
                // (reverseBytes(state) ^ step)).
                diff = acc ^ mix - state - (Integer.reverseBytes(state) ^ step);
            }
            // Evaluates as (diff - step) ^ diff.
            acc = diff - step ^ diff;
            int state = this.seed;
            // mix ^ mix is zero, so lane is built from step and seed only; mix still shapes later
            // lanes through step.
            lane = (mix ^ mix) + (step - (state + step ^ (step ^ state)));
            // Upper half is the mixed word and lower half is lane as an unsigned 32-bit value, the
            // same packing used across the class.
            out.add((long) (Integer.rotateLeft(lane, 28) - acc ^ mix) << 32 ^ lane & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds a long array, last element first, into a single digest.
     *
     * @param values long array; null folds nothing
     * @return long digest
     */
    public long foldLongs(long[] values) {
        // Walks the array from its last element to its first, so reversing the input changes the
        // fold order.
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0xba34324;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half: 0x0000000100000002L
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int sum = mix + 195248932;
            int t = mix ^ sum - sum;
            int current = this.seed;
            int next;
            // When state + seed is at most t, next is built from t and state alone; folded, and so
            // the input, enters only through the else branch.
            if (state + current <= t) {
                next = t - 390497864 - (195248932 + state) * 629;
            } else {
                next = t ^ ((folded | t) ^ t & 0x35a);
            }
            // state advances from its own value and seed, without reading the element.
            int u = state - (current + 195248932) * 797;
            state = u ^ Integer.rotateLeft(195248932, 4) - (195248932 + u);
            // Four additions of 12203058 add 48812232 in total.
            for (int r = 0; r < 4; r++) {
                state += 12203058;
            }
            mix = next ^ Integer.rotateLeft(next, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(195248932, 19) - mix ^ state) << 32 ^ 195248932 & 0xffffffffL;
    }

    /**
     * Accumulates a long array into a single digest; only the element count affects the result.
     *
     * @param values long array; null folds nothing
     * @return long digest
     */
    public long digestLongs(long[] values) {
        // state, lane and mix start from seed and fixed constants; each element drives one pass of
        // the loop body.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248330;
        int mix = reverseBytes ^ 0xba340ca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Shifts mix left by seed's low five bits; with the default seed that is a shift by
            // 12.
            lane ^= mix << (this.seed & 0x1f);
            int t = mix - (lane ^ state);
            for (int r = 0; r < 4; r++) {
                // state * r is 0 when r is 0, so the first round takes the first branch only when
                // lane is negative.
                if (state * r > lane) {
                    state ^= t >>> (state & 0x1f);
                } else {
                    lane = (lane | state) ^ state & 0x12d;
                }
            }
            int current = this.seed;
            // lane * lane wraps modulo 2^32 before it is added.
            state ^= (lane ^ current) + lane * lane;
            // t ^ t is zero, so mix becomes t minus its rotation by seed's low five bits.
            mix = t - (Integer.rotateLeft(t, current & 0x1f) ^ (t ^ t));
        }
        return (long) (Integer.rotateLeft(lane, 26) - mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Splits the reversed string into chunks at hash-selected boundaries.
     *
     * @param text input string; null is treated as empty
     * @return list of chunks
     */
    public List<String> splitChunks(String text) {
        // state, lane and mix evolve per character, and the mixed word after each character
        // decides whether a chunk ends there.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 195248618;
        int mix = reverse ^ 0xba341ea;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used; a longer string is cut before splitting.
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters arrive from the end of the used prefix: for "abc" they come as c, b, a,
            // so joining the chunks gives "cba".
            char c = text.charAt(n - 1 - i);
            int t = state + (lane + mix);
            int rounds = 4;
            do {
                // (mix ^ t) != t holds exactly when mix is nonzero.
                if ((mix ^ t) != t) {
                    t ^= Integer.lowestOneBit(this.seed) ^ lane;
                } else {
                    // Reached only when mix is 0, and 0 minus 0 * rounds leaves mix at 0.
                    mix -= mix * rounds;
                }
            } while (--rounds > 0);
            lane += mix << (mix & 0x1f);
            int product = this.seed * lane;
            state = (product + product) * 463;
            for (int r = 0; r < 3; r++) {
                // bitCount(state) is nonzero exactly when state is nonzero, so the first branch
                // runs for any nonzero state.
                if ((Integer.bitCount(state) ^ lane) != lane) {
                    state += mix * state - (mix - state);
                } else {
                    state -= lane * r;
                }
            }
            builder.append(c);
            // A chunk closes right after the current character when the low bit of the mixed word
            // is 0, so every chunk holds at least one character.
            if (((Integer.rotateLeft(lane, 5) - mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; an empty or null text yields an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Spreads the characters of a string over 16 buckets.
     *
     * @param text input string; null is treated as empty
     * @return int[16] of weighted bucket counts
     */
    public int[] histogramChars(String text) {
        // Bucket selection comes from state, lane and mix, which are updated once per position of
        // the first 64 characters.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248074;
        int mix = bitCount ^ 0xba33fca;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // lowestOneBit(mix) ^ mix clears mix's lowest set bit; mix 12 (binary 1100) gives 8.
            if ((Integer.lowestOneBit(mix) ^ mix) >= lane) {
                lane -= Integer.bitCount(mix) ^ lane;
                mix += Integer.bitCount(lane) ^ lane;
            } else {
                state ^= state << (this.seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ lane);
            }
            state += Integer.rotateLeft(lane, lane & 0x1f);
            mix -= (lane >>> (mix & 0x1f)) + Integer.rotateRight(state, this.seed & 0x1f);
            // The loop body runs once with next = 0, so state gains seed + lane while mix += state
            // * 0 leaves mix unchanged.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += this.seed + lane;
                mix += state * next;
                rounds = next;
            }
            lane += Integer.rotateLeft(mix, state & 0x1f);
            // Masking with 0x7fffffff clears the sign so % 16 yields 0..15; -1 masks to 2147483647
            // and lands in bucket 15. Weights are 1..4 from mix's low two bits, so the bucket
            // total over 64 characters is at most 256.
            buckets[((Integer.rotateLeft(lane, 29) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes a long digest over a 2-D int matrix, walking each row backwards.
     *
     * @param matrix ragged matrix; null rows are skipped
     * @return long digest
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248625;
        int mix = reverseBytes ^ 0xba341f1;
        // At most 16 rows are read; a null matrix reads none and returns the packed initial words.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row changes no state but still counts toward the 16-row limit, so it can push
            // a later row out of range.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read from cols - 1 down to 0; a 20-element row contributes
                    // indices 15 down to 0 only.
                    int v = matrix[i][cols - 1 - j];
                    int shift = mix & 0x1f;
                    // Two bits of lane, rotated by mix's low five bits, choose the update: 0
                    // rebuilds lane from state, 1 changes state, 2 and 3 change mix.
                    int sel = Integer.rotateLeft(lane, shift) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            int rotated;
                            int offset;
                            if (sel != 2) {
                                if (sel == 3) {
                                    mix += lane ^ mix ^ (this.seed ^ lane);
                                } else {
                                    rotated = Integer.rotateLeft(state, v & 0x1f);
                                    offset = lane - state;
                                    mix -= rotated + offset;
                                }
                            } else {
                                rotated = (state + mix) * 847;
                                offset = mix << (v & 0x1f);
                                mix -= rotated + offset;
                            }
                        } else {
                            int product = this.seed * state;
                            state ^= Integer.rotateRight(lane, shift) ^ product;
                        }
                    } else {
                        lane = Integer.bitCount(lane) ^ state;
                    }
                    int t = state - ((lane + v) * 295 ^ state << (lane & 0x1f));
                    // Precedence gives ((t | lane) ^ (t & 0xeb)) < mix.
                    if (((t | lane) ^ t & 0xeb) < mix) {
                        int u = mix ^ (Integer.lowestOneBit(lane) ^ mix) + (Integer.highestOneBit(v) ^ t);
                        state = Integer.rotateLeft(lane, this.seed & 0x1f) - t * u;
                    } else {
                        state = Integer.rotateLeft(lane, t & 0x1f);
                    }
                    Integer.lowestOneBit(lane);
                    // mix is reset to 0 after every cell, so from the second cell on, shift is 0
                    // and sel is just lane & 3.
                    mix = state - state;
                }
            }
        }
        return (long) (Integer.rotateLeft(lane, 30) + mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Hashes each value and returns the hashes sorted.
     *
     * @param values input array; null gives an empty array
     * @param descending true sorts largest first
     * @return sorted hashes
     */
    public int[] sortHashed(int[] values, boolean descending) {
        // Hashes are computed in input order with state carried across elements, then sorted; out
        // holds hashes, not the input values.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248014;
        int mix = bitCount ^ 0xba33f8e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= Integer.bitCount(this.seed) ^ lane;
            int t = lane - ((Integer.lowestOneBit(state) ^ mix) - (this.seed + state) * 439);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When seed + state is below 22, t is tripled (t + t + t) in that round instead.
                if (this.seed + state >= 22) {
                    state -= (mix >> (t & 0x1f)) + (mix ^ v);
                } else {
                    t += t + t;
                }
                rounds = next;
            }
            // highestOneBit keeps only the top set bit (100 gives 64), and state ^ (state ^ mix)
            // reduces to mix, so lane ends as that bit XOR mix.
            lane = Integer.highestOneBit(t + ((state ^ state) - ((state | t) ^ state & 0x2d6))) ^ state ^ (state ^ mix);
            out[i] = Integer.rotateLeft(lane, 20) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort, stable: the scan stops at the first element that is not strictly
            // beyond key, so equal hashes keep their generation order. With n at most 32 the
            // quadratic cost stays small.
            int key = out[i];
            int j;
            // Descending mode shifts smaller elements right: {3, 9, 5} becomes {9, 5, 3}.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the free slot, hence the increment before storing key.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Folds a long array, last element first, into a digest; only the element count affects the result.
     *
     * @param values long array; null folds nothing
     * @return long digest
     */
    public long digestLongsReversed(long[] values) {
        // Elements are visited from last to first, one pass of the loop body each.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248602;
        int mix = reverseBytes ^ 0xba341da;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int current = this.seed;
            if ((state ^ current) <= mix) {
                mix ^= (lane + lane) * 971;
            } else {
                lane += state - state;
            }
            // lane << (state & 0x1f) discards bits shifted past bit 31.
            mix += current + mix - (lane << (state & 0x1f));
            lane ^= lane - mix + (mix + mix);
            state += (state + lane) * 513 + state * mix;
            for (int r = 0; r < 3; r++) {
                mix += lane - lane;
                // state ^ (lane ^ state) equals lane, so after these rounds state holds lane's
                // value; mix += lane - lane adds zero.
                state ^= lane ^ state;
            }
        }
        return (long) (Integer.rotateLeft(lane, 9) + mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Scrambles bytes under the given key.
     *
     * @param data input bytes; null gives an empty array
     * @param key keying value
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // key and seed are XORed first, so swapping a bit between key and seed gives the same
        // start state.
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248272;
        int acc = reverseBytes ^ 0xba34090;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Precedence gives acc ^ (lane - b - ((b | lane) ^ (lane & 0x2bf))); b is signed, so
            // bytes 0x80..0xFF enter as -128..-1.
            int t = acc ^ lane - b - ((b | lane) ^ lane & 0x2bf);
            int rounds = 4;
            // Four rounds: lane ^= 0 keeps lane, while mix gains seed * lane each time, 4 * seed *
            // lane in total modulo 2^32.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                lane ^= t - t;
                mix += seed * lane;
                rounds = next;
            }
            acc = t ^ (Integer.lowestOneBit(mix) ^ mix);
            mix += Integer.rotateLeft(acc, acc & 0x1f);
            // The cast keeps the low 8 bits of the mixed int; the output has as many bytes as the
            // clamped input, at most 32.
            out[i] = (byte) (Integer.rotateLeft(lane, 29) + acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes a value with the result of {@link IntMixer5#finishInt(int)}.
     *
     * @param value input value
     * @return mixed int
     */
    public int combineWithPeer(int value) {
        // A new IntMixer5 is made on every call, and its finishInt result is the only way value
        // reaches the mix.
        int peer = new IntMixer5().finishInt(value);
        int mix = seed ^ peer;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248254;
        int acc = reverseBytes ^ 0xba3407e;
        int shift = mix & 0x1f;
        int t;
        // A zero shift leaves the constant unchanged, so mix & 0x1f == 0 takes the else branch and
        // sets t from reversed seed.
        if (195248254 << shift != 195248254) {
            lane = 195248254 - (0xba3407e ^ peer);
            t = Integer.rotateRight(acc, shift) + ((mix | acc) ^ mix & 0x3d0);
        } else {
            t = Integer.reverse(seed);
        }
        // Multiplication wraps modulo 2^32 before the XOR terms are subtracted.
        int u = mix * peer - (peer ^ (acc ^ t));
        int uShift = u & 0x1f;
        int w = lane - (((mix | mix) ^ mix & 0xc6) + Integer.rotateRight(mix, uShift));
        Integer.rotateLeft(mix, uShift);
        for (int r = 0; r < 2; r++) {
            // Precedence gives u -= (u - seed) ^ ((u | w) ^ (u & 5)); two rounds are applied.
            u -= u - seed ^ ((u | w) ^ u & 5);
        }
        int last = mix + (seed * w ^ ((w | w) ^ w & 0x386));
        // Rotation binds as a call, then XORs combine the three words in any order.
        return Integer.rotateLeft(w, 8) ^ last ^ u;
    }

    /**
     * Spreads the characters of a string over 9 buckets.
     *
     * @param text input string; null is treated as empty
     * @return int[9] of weighted bucket counts
     */
    public int[] spreadChars(String text) {
        // Each character updates mix, lane and state in turn, and the resulting word picks one of
        // nine buckets.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248464;
        int mix = reverseBytes ^ 0xba34150;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Each character enters mix first: mix - (mix + c) * 541, so mix 0 and 'A' (65) give
            // -35165.
            mix -= (mix + c) * 541;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The test reads only seed and lane, not the character; highestOneBit(127628) is
                // 65536.
                if ((Integer.highestOneBit(this.seed) ^ lane) >= 26) {
                    lane -= (lane | lane) ^ lane & 0x17f ^ state << (this.seed & 0x1f);
                } else {
                    mix ^= mix >>> (mix & 0x1f);
                }
                rounds = next;
            }
            int t = state + (this.seed + mix) * 667;
            int passes = 2;
            do {
                // c & 0x1f selects the left shift of lane, so 'A' (65) shifts by 1.
                t -= (lane << (c & 0x1f)) + Integer.rotateLeft(lane, t & 0x1f);
                mix ^= t >> (mix & 0x1f);
            } while (--passes > 0);
            int u = t - (mix + c + Integer.rotateRight(t, this.seed & 0x1f));
            state = u - ((Integer.reverseBytes(c) ^ u) - (lane - this.seed));
            // The sign bit is cleared before % 9, giving buckets 0..8; weights are 1..4 from mix's
            // low two bits.
            buckets[((Integer.rotateLeft(lane, 7) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts tokens by their trimmed text plus a hashed hex suffix.
     *
     * @param tokens array to count; null gives an empty map
     * @return insertion-ordered map of key to frequency
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        // Works like the other token counters but with its own mixing: state, lane and mix carry
        // across tokens and the final words form a five-bit hex suffix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248156;
        int mix = bitCount ^ 0xba3401c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // Rotation and shift counts come from lane's and seed's low five bits.
            int t = lane + (Integer.rotateLeft(mix, lane & 0x1f) + (lane >>> (this.seed & 0x1f)));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // With seed as current, the branch depends on t minus seed reaching 22.
                if (t - current >= 22) {
                    mix += (current | state) ^ state & 0x1bd;
                } else {
                    state += Integer.bitCount(next) ^ t;
                }
                rounds = next;
            }
            lane = t + (mix + mix);
            int combined = state | lane;
            int current = this.seed;
            state = mix - current - (mix >>> (state + ((state & 0x240 ^ combined) + (combined ^ lane & 0x20)) & 0x1f));
            // hash enters only through this comparison: the token's text decides whether state and
            // lane or mix are updated.
            if (((lane | current) ^ lane & 0x26e) < hash) {
                state -= Integer.highestOneBit(state) ^ mix;
                lane = state >>> (state & 0x1f) ^ lane;
            } else {
                mix = (state | lane) ^ state & 0x2c1;
            }
            String raw = tokens[i];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // The suffix is ((rotateLeft(lane, 1) - mix) ^ state) masked to five bits, so one or
            // two hex digits are appended to the trimmed text.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(lane, 1) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes a single int.
     *
     * @param value input value
     * @return mixed int
     */
    public int mixInt(int value) {
        // Mixes one int with seed through a fixed sequence of reversals, bit counts and a two-bit
        // selector; no loop depends on input length.
        int mix = seed ^ value;
        int t = Integer.reverse(mix) ^ 0xba33f89;
        // Precedence gives (t & 0x387) ^ (t | 0xba33f89) ^ (mix + value).
        int u = t & 0x387 ^ (t | 0xba33f89) ^ mix + value;
        int lane = 195248009 + Integer.rotateRight(mix, 9);
        int acc = mix - ((Integer.highestOneBit(u) ^ lane) - (Integer.bitCount(u) ^ u));
        // Two bits of reversed u XOR acc select the update; sel 2 replaces acc with lane - acc,
        // and sel 1 XORs acc with lane - lane, which is zero.
        int sel = (Integer.reverse(u) ^ acc) & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel == 2) {
                    acc = lane - acc;
                } else if (sel != 3) {
                    delta = lane * seed;
                    acc ^= delta;
                }
            } else {
                delta = lane - lane;
                acc ^= delta;
            }
        } else {
            Integer.bitCount(value);
        }
        // acc >> is arithmetic, so a negative acc stays negative before it is multiplied by acc.
        int product = (acc >> (u & 0x1f)) * acc;
        for (int r = 0; r < 2; r++) {
            // Precedence gives ((acc | u) ^ (acc & 0x71)) == acc.
            if (((acc | u) ^ acc & 0x71) == acc) {
                u += u - product;
            } else {
                // product << r shifts by 0, then by 1.
                acc += product << (r & 0x1f);
            }
        }
        return Integer.rotateLeft(product, 2) - u ^ acc;
    }

    /**
     * Mixes two ints.
     *
     * @param first first value
     * @param second second value
     * @return mixed int
     */
    public int mixPair(int first, int second) {
        // first, second and seed are XORed, so swapping first and second leaves mix the same;
        // first is used again below.
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248867;
        int acc = reverseBytes ^ 0xba342e3;
        // Multiplication binds before XOR: acc ^ (195248867 * acc).
        int t = acc ^ 195248867 * acc;
        int product = 195248867 * mix;
        // The product wraps; mix 0 gives product 0, takes this branch, and rotating 0 keeps mix 0.
        if (product >= mix) {
            int shift = t & 0x1f;
            mix = Integer.rotateRight(mix, shift);
            t ^= Integer.rotateLeft(mix, shift) - Integer.rotateRight(t, 3);
        } else {
            lane = 195248867 + (product ^ (seed ^ mix));
        }
        int u = mix + (lane + first) * 439;
        int w = u + (lane * lane - (Integer.lowestOneBit(u) ^ t));
        for (int r = 0; r < 3; r++) {
            // first drives all three rounds; lowestOneBit(first) isolates its lowest set bit (12
            // gives 4) and is 0 for first 0.
            lane = (Integer.lowestOneBit(first) ^ lane) - lane * first;
            w -= (t + lane) * 419;
        }
        // lane + lane + (seed ^ w) is added to w before the final XOR.
        int last = w + (lane + lane + (seed ^ w));
        return Integer.rotateLeft(lane, 14) ^ last ^ t;
    }

    /**
     * Mixes two ints with a short fixed round.
     *
     * @param first first value
     * @param second second value
     * @return mixed int
     */
    public int combinePair(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.reverseBytes(mix);
        int zero = mix - mix;
        int lane = 195248223 - (zero >> (mix & 0x1f));
        int sum = zero + lane;
        if (zero >> (lane & 0x1f) <= 1) {
            lane = sum << (zero & 0x1f);
        } else {
            sum ^= sum + lane + (seed + zero);
        }
        int t = zero + (lane + zero);
        // Subtraction binds before XOR, so this is sum ^ (rotateLeft(lane, 23) - t).
        return sum ^ Integer.rotateLeft(lane, 23) - t;
    }

    /**
     * Maps each value to a mixed int.
     *
     * @param values input array; null gives an empty array
     * @return one mixed int per value
     */
    public int[] scaleInts(int[] values) {
        // state, lane and mix carry across elements, so each output depends on the earlier values
        // as well as its own.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248911;
        int mix = reverseBytes ^ 0xba3430f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 2;
            // Two rounds, each XORing state - mix into lane and then updating state from mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                lane ^= state - mix;
                state ^= (state | mix) ^ state & 0x237;
                rounds = next;
            }
            // taps holds two rotation sources taken after this element's update; each one's low
            // five bits rotate lane inside the loop below.
            int[] taps = new int[2];
            lane += Integer.lowestOneBit(state) ^ mix;
            state += state + state ^ state << (mix & 0x1f);
            // The only place v enters; it is offset by lane and multiplied by 989 before the XOR.
            mix ^= (v + lane) * 989;
            taps[0] = Integer.rotateRight(lane, state & 0x1f);
            taps[1] = (mix | state) ^ mix & 0x3a5;
            for (int j = 0; j < 2; j++) {
                mix ^= state << (mix & 0x1f) ^ Integer.rotateRight(lane, taps[j] & 0x1f);
            }
            // Precedence gives (rotateLeft(lane, 17) - mix) ^ state.
            out[i] = Integer.rotateLeft(lane, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts tokens by their trimmed text plus a hashed hex suffix.
     *
     * @param tokens input strings; null gives an empty map
     * @return insertion-ordered map of key to count
     */
    public Map<String, Integer> tally(String[] tokens) {
        // Counts trimmed tokens under keys carrying a five-bit hex suffix, like the other
        // counters, but with a three-way selector in the per-token mix.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 195248241;
        int mix = reverse ^ 0xba34071;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Precedence gives mix - ((mix | mix) ^ (mix & 0x105)) - ((state & 0x247) ^ (state |
            // lane)).
            mix = mix - ((mix | mix) ^ mix & 0x105) - (state & 0x247 ^ (state | lane));
            int shifted = lane >>> (this.seed & 0x1f);
            int count = 1;
            // The loop body runs once with next = 0, so mix * next == mix holds only when mix is
            // 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * next == mix) {
                    mix = lane - this.seed;
                } else {
                    lane -= shifted >>> (this.seed & 0x1f) ^ (Integer.bitCount(shifted) ^ shifted);
                }
                rounds = next;
            }
            int combined = lane | mix;
            int t = shifted - (lane ^ hash ^ (lane & 0x2d ^ combined));
            // Two bits of seed ^ mix pick the update: 0 and 2 adjust t, 1 and 3 adjust lane.
            int sel = (this.seed ^ mix) & 3;
            int left;
            int right;
            if (sel != 0) {
                if (sel == 1) {
                    // lane ^ lane is zero, so lane gains reverseBytes(t) ^ mix.
                    lane -= (lane ^ lane) - (Integer.reverseBytes(t) ^ mix);
                } else if (sel != 2) {
                    lane ^= t >> (lane & 0x1f);
                } else {
                    left = Integer.highestOneBit(hash) ^ mix;
                    right = lane & 0x322 ^ combined;
                    t -= left - right;
                }
            } else {
                left = Integer.rotateLeft(t, lane & 0x1f);
                right = Integer.lowestOneBit(t) ^ mix;
                t -= left - right;
            }
            state = t + (mix << (t & 0x1f));
            String raw = tokens[i];
            // The suffix masks the word to five bits, giving "0" to "1f" after the trimmed text;
            // null tokens become empty text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 25) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits a string into chunks at hash-selected boundaries.
     *
     * @param text input string; null is treated as empty
     * @return array of chunks
     */
    public String[] splitTokens(String text) {
        // Walks the first 64 characters forward and cuts a chunk whenever the mixed word's low
        // three bits are zero.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248864;
        int mix = bitCount ^ 0xba342e0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // state ^ (lane ^ state) equals lane.
            int t = state ^ (lane ^ state);
            int u = mix + (lane << (lane & 0x1f)) + (lane >>> (t & 0x1f));
            int rounds = 3;
            do {
                u -= t * u - this.seed * u;
                // u ^ u is zero, so t becomes (u + rounds) * 29 with rounds 3, 2, 1.
                t = (u + rounds) * 29 + (u ^ u);
            } while (--rounds > 0);
            mix = u - ((Integer.lowestOneBit(t) ^ u) - (t ^ t));
            state = t + (t >> (this.seed & 0x1f));
            // Two bits of highestOneBit(lane) ^ state pick: 0 mixes the character into state, 1
            // updates mix, 2 and 3 update lane.
            int sel = 3 & (Integer.highestOneBit(lane) ^ state);
            if (sel != 0) {
                if (sel != 1) {
                    lane += (this.seed + lane) * 465;
                } else {
                    mix += (Integer.bitCount(this.seed) ^ state) - (mix + mix);
                }
            } else {
                // The character's code reaches the mixing words only in this branch; otherwise it
                // only decides which chunk it joins.
                state += mix + mix + mix * c;
            }
            builder.append(c);
            // Masking with 7 keeps the low three bits; a chunk ends after the current character
            // when all three are zero.
            if ((7 & (Integer.rotateLeft(lane, 7) + mix ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Leftover characters are flushed first, so the chunks concatenate to the first 64
        // characters of text.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index whose hash equals the target.
     *
     * @param values input array; null searches nothing
     * @param target hash to match
     * @return last matching index, or -1
     */
    public int findIndex(int[] values, int target) {
        // target seeds mix, so the hashes compared below differ for different targets even over
        // the same values.
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int lane = 195248933;
        int acc = bitCount ^ 0xba34325;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 4; r++) {
                mix = (mix ^ Integer.highestOneBit(lane)) + ((this.seed | lane) ^ lane & 0xb8);
                acc -= Integer.rotateRight(lane, lane & 0x1f) ^ ((this.seed | mix) ^ mix & 0x1cb);
            }
            acc += lane << (lane & 0x1f);
            // Addition binds before &, and doubling clears bit 0, so sel is 0 or 2.
            int sel = mix + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= v + mix - this.seed * lane;
                        } else {
                            mix += Integer.rotateLeft(mix, this.seed & 0x1f) - (mix << (acc & 0x1f));
                        }
                    } else {
                        int current = this.seed;
                        acc += (acc + current) * 633 + (current + mix) * 533;
                    }
                } else {
                    mix ^= (v ^ mix) - (mix ^ lane);
                }
            } else {
                lane = (lane & 0x117 ^ (lane | mix)) + Integer.rotateRight(lane, acc & 0x1f);
            }
            // lane ^ lane is zero, so t equals lane.
            int t = lane - (lane ^ lane);
            int u = mix - acc * t;
            lane = t - (this.seed + t) * 159;
            mix = u + acc;
            // There is no early exit: a later match overwrites found, so the last matching index
            // among the first 32 is returned, or -1.
            if ((Integer.rotateLeft(lane, 28) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs Euclid's remainder loop on two values derived from the inputs and mixes the result.
     *
     * @param first first value
     * @param second second value
     * @return mixed long
     */
    public long gcdFold(int first, int second) {
        // Derives several mixing words from first, second and seed, then offsets the inputs by
        // bytes of those words before running Euclid's loop.
        int mix = first ^ second ^ seed;
        int reverse = Integer.reverse(mix);
        int lane = 195248239;
        int acc = reverse ^ 0xba3406f;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((lane ^ mix) < next) {
                lane -= mix + mix;
            } else {
                mix -= acc - seed;
            }
            rounds = next;
        }
        int t = ((mix | first) ^ mix & 0x2df) + (mix - lane - (mix - seed));
        int u = mix - (lane + lane) * 165;
        int w = t << (((t | t) ^ t & 9) - (lane ^ Integer.bitCount(u)) & 0x1f) ^ ((u | t) ^ u & 0x378);
        int folded = w ^ (Integer.highestOneBit(w) ^ t);
        int mask = folded ^ folded >> (seed & 0x1f);
        // Casting to long before Math.abs handles Integer.MIN_VALUE: -2147483648 becomes
        // 2147483648. Adding a byte of u plus 1 makes x at least 1.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (mask & 0xff) + 1L;
        // Euclid's loop: (x, y) becomes (y, x % y) until the new x is 0, and prevX is then the
        // gcd. For x = 12 and y = 8 it steps 8,4 then 4,0 and returns 4 XOR the mix.
        while (true) {
            long prevX = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative mix flips
                // the upper 32 bits of the gcd.
                return prevX ^ (u ^ Integer.rotateLeft(mask, 25) - t);
            }
            y = prevX % x;
        }
    }

    /**
     * Mixes two ints.
     *
     * @param first first value
     * @param second second value
     * @return mixed int
     */
    public int mixTwo(int first, int second) {
        // mix is second ^ first ^ seed; first enters again later through u - first.
        int mix = second ^ first ^ seed;
        int t = Integer.reverse(mix) ^ 0xba342d2;
        Integer.bitCount(mix);
        int shift = mix & 0x1f;
        // t does not depend on its previous value, so it ends as rotateRight(195248850, 18) ^
        // rotateLeft(mix, shift).
        for (int r = 0; r < 3; r++) {
            t = Integer.rotateRight(195248850, 18) ^ Integer.rotateLeft(mix, shift);
        }
        // Multiplications and the left shift wrap modulo 2^32.
        int u = (t + seed * t) * mix - (195248850 << shift);
        int w = u - first;
        // Additions and subtractions bind before the XORs.
        return w ^ (mix + (Integer.rotateRight(mix, u & 0x1f) - Integer.rotateRight(u, w & 0x1f))
                ^ Integer.rotateLeft(u, 10));
    }

    /**
     * Maps each value to a mixed int.
     *
     * @param values input array; null gives an empty array
     * @return one mixed int per value
     */
    public int[] transformInts(int[] values) {
        // Maps each value through state, lane and mix carried over from the earlier elements.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248099;
        int mix = bitCount ^ 0xba33fe3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // lane is shifted right unsigned by v's low five bits, so v = 32 gives a shift of 0.
            lane = (lane >>> (v & 0x1f)) - ((this.seed | state) ^ state & 0x3a9);
            int t = Integer.rotateRight(state, state & 0x1f) - (state + v) * 767;
            // Shift binds before &: sel is two bits of mix read at a position chosen by t; 0
            // changes lane, 1 changes t, 2 and 3 rotate mix.
            int sel = mix >> (t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    t -= (Integer.highestOneBit(lane) ^ lane) + (lane - v);
                }
            } else {
                lane += (Integer.reverseBytes(mix) ^ mix) - this.seed * t;
            }
            state = t - (Integer.highestOneBit(v) ^ t ^ Integer.rotateLeft(lane, lane & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds fold lane and seed into mix and then XOR state + lane into lane.
                mix = mix * lane ^ this.seed * mix;
                lane ^= state + lane;
                rounds = next;
            }
            mix = lane - mix + (mix >> (lane & 0x1f));
            // Precedence gives (rotateLeft(lane, 13) - mix) ^ state.
            out[i] = Integer.rotateLeft(lane, 13) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks at hash-selected boundaries.
     *
     * @param text input string; null is treated as empty
     * @return array of chunks
     */
    public String[] splitReversed(String text) {
        // Walks the first 64 characters from the end, folding each character code into state, and
        // cuts when the low two bits of a mixed word are zero.
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The character both scales the constant and picks a rotation of state.
            int t = 195248233 * c - Integer.rotateLeft(state, c & 0x1f);
            state += t << (state & 0x1f);
            int u = t ^ (195248233 >>> (t & 0x1f) ^ (Integer.lowestOneBit(state) ^ state));
            int rounds = 4;
            do {
                // The condition reads only the constant and seed, so for a given seed every round
                // of every character takes the same branch.
                if (Integer.rotateRight(195248233, this.seed & 0x1f) < 29) {
                    u ^= u - 195248233 - Integer.rotateRight(state, state & 0x1f);
                } else {
                    u -= 381344;
                }
            } while (--rounds > 0);
            builder.append(c);
            // Masking with 3 keeps the low two bits; both zero ends a chunk after this character.
            if (((Integer.rotateLeft(195248233, 11) ^ state ^ u) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates a key sequence from the given count.
     *
     * @param count keying value and length, clamped to 0..64
     * @return list of generated longs
     */
    public List<Long> sequenceFrom(int count) {
        // count keys mix before clamping, so counts 64 and 100 give the same length but different
        // start states.
        int mix = this.seed ^ count;
        int reverse = Integer.reverse(mix);
        int lane = 195248762;
        int acc = reverse ^ 0xba3427a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 2, 1, 0, so mix is shifted right arithmetically by those amounts
                // before the compare.
                if (mix >> (next & 0x1f) > 31) {
                    // Precedence gives acc += (mix + i) ^ (mix - mix), which is acc += mix + i.
                    acc += mix + i ^ mix - mix;
                } else {
                    acc ^= Integer.bitCount(mix) ^ mix;
                }
                rounds = next;
            }
            int t = lane - (mix ^ acc ^ ((mix | acc) ^ mix & 0x33));
            int u = t + Integer.rotateRight(t, mix & 0x1f);
            int state = this.seed;
            lane = u + (u - mix + (acc + (u + state) + state));
            // acc restarts each element from bitCount(i) ^ lane; at i = 3 bitCount is 2.
            acc = Integer.bitCount(i) ^ lane;
            out.add((long) (Integer.rotateLeft(lane, 7) - acc ^ mix) << 32 ^ lane & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each value to a mixed int.
     *
     * @param values input array; null gives an empty array
     * @return one mixed int per value
     */
    public int[] shuffleInts(int[] values) {
        // Maps each value through state, lane and mix carried over from earlier elements; v enters
        // only through the selector branches below.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248738;
        int mix = reverseBytes ^ 0xba34262;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            lane ^= Integer.bitCount(lane) ^ lane ^ (Integer.bitCount(lane) ^ lane);
            int t = state + (((mix | state) ^ mix & 0x1bc) - (lane << (state & 0x1f)));
            // zero is 0, and u reduces to mix - mix * t.
            int zero = lane ^ lane;
            int u = mix + (zero - mix * t);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // t ^= zero keeps t, so t changes only when the shifted t is below lane, where it
                // is rebuilt from seed and lane.
                if (t >> (u & 0x1f) >= lane) {
                    t ^= zero;
                } else {
                    t = (this.seed + lane) * 977;
                }
                rounds = next;
            }
            // Two bits of t, rotated by u's low five bits, pick: 0 adds u - v to lane, 1 changes
            // t, 2 rebuilds lane from t and u, 3 mixes v into u.
            int sel = Integer.rotateRight(t, u & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    t -= (Integer.lowestOneBit(u) ^ t) + (this.seed + t);
                } else if (sel != 2) {
                    u ^= u * u + ((v | lane) ^ lane & 0xec);
                } else {
                    lane = Integer.reverseBytes(t) ^ t;
                    delta = t * u;
                    lane += delta;
                }
            } else {
                delta = u - v;
                lane += delta;
            }
            state = (t + u) * 291 ^ Integer.rotateRight(u, u & 0x1f);
            mix = u + Integer.rotateLeft(u, state & 0x1f);
            // XOR is associative, so the three words combine in any order.
            out[i] = Integer.rotateLeft(lane, 1) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Masks bytes under the given key.
     *
     * @param data input bytes; null gives an empty array
     * @param key keying value
     * @return masked bytes
     */
    public byte[] maskBytes(byte[] data, int key) {
        // key and seed are XORed first; each byte then updates lane while acc stays fixed for the
        // whole loop.
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int lane = 195248747;
        int acc = reverse ^ 0xba3426b;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Multiplication and the shift bind before the subtraction and the outer minus.
            int t = (lane + lane) * 319 - ((mix ^ acc) + (mix >> (acc & 0x1f)));
            if (acc - mix >= mix) {
                int current = this.seed;
                t += Integer.rotateLeft(acc, current & 0x1f) ^ ((mix | current) ^ mix & 0x1e9);
            } else {
                // lowestOneBit(1) is 1, so mix ^= 1 ^ mix sets mix to 1.
                mix ^= Integer.lowestOneBit(1) ^ mix;
            }
            // b is signed, so bytes 0x80..0xFF enter as -128..-1 in b ^ t.
            lane = t + (b ^ t);
            // The cast keeps the low 8 bits; the output length equals the clamped input length.
            out[i] = (byte) (Integer.rotateLeft(lane, 27) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Generates a key sequence from the given count.
     *
     * @param count keying value and length, clamped to 0..64
     * @return list of generated longs
     */
    public List<Long> reverseSequence(int count) {
        int mix = this.seed ^ count;
        Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and a count above 64 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        int lane = 195248258;
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            int state = this.seed;
            // (lane | lane) is lane, so t reduces to (lane & 0x186) ^ seed.
            int t = (lane | lane) ^ lane & 0x186 ^ (lane ^ state);
            // mix * mix wraps and can be negative or zero; 65536 * 65536 is 0 in int arithmetic.
            if (mix * mix < t) {
                mix = (t | state) ^ t & 0x314;
                t += state * lane - (Integer.reverse(remaining) ^ lane);
            } else {
                lane = mix - remaining;
            }
            // mix + (t - mix + x) cancels the old mix, leaving t + x where x is reverse(lane) ^ t.
            mix += t - mix + (Integer.reverse(lane) ^ t);
            for (int r = 0; r < 2; r++) {
                // (lane & 0x187) ^ lane clears bits 0x187 of lane, and the sum adds lane and mix
                // to that.
                lane = (lane & 0x187 ^ (lane | lane)) + (lane + mix);
            }
            lane += t ^ mix;
            out.add((long) (Integer.rotateLeft(lane, 30) ^ mix ^ t) << 32 ^ lane & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks at hash-selected boundaries.
     *
     * @param text input string; null is treated as empty
     * @return array of chunks
     */
    public String[] splitLines(String text) {
        // Walks the first 64 characters from the end; each character's low five bits set a shift
        // that drives state, u and mix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248258;
        int mix = bitCount ^ 0xba34082;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // 'A' (65) gives shift 1, while a space (32) gives shift 0.
            int shift = c & 0x1f;
            int t = mix - (mix - lane - (state >> shift));
            int u = t + ((state ^ state) + (Integer.bitCount(state) ^ t));
            state += u << shift;
            int current = this.seed;
            // Multiplication binds before &: sel is two bits of (lane + seed) * 197; 0 changes u,
            // 1 changes lane, 2 and 3 change state.
            int sel = (lane + current) * 197 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state - state + ((u | c) ^ u & 0x268);
                } else {
                    lane += current * lane;
                }
            } else {
                u += (state >> shift) - (Integer.lowestOneBit(lane) ^ state);
            }
            lane = (lane + u) * 523;
            // lane - lane is zero, so mix = u + rotateRight(state, shift).
            mix = u + (lane - lane + Integer.rotateRight(state, shift));
            builder.append(c);
            // The mask 6 tests bits 1 and 2 only; a word ending in binary 001 still ends a chunk.
            if ((6 & (Integer.rotateLeft(lane, 6) + mix ^ state)) == 0) {
                lines.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            lines.add(builder.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Groups masked values, last first, into 12 hash buckets.
     *
     * @param values input array; null gives an empty map
     * @return sorted map of bucket to masked values
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = this.seed;
        // mix is set once here and not reassigned in the loop, so every stored value is v ^ mix
        // with the same mask; XORing a stored value with it again gives back v.
        int mix = Integer.reverse(state) ^ 0xba341d0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from last to first, so within a bucket they appear in reverse input
            // order.
            int v = values[n - 1 - i];
            int t = state + (this.seed ^ 0xba341d0 ^ (mix + mix) * 117);
            for (int r = 0; r < 2; r++) {
                t += (195248592 + mix) * 197 - (t ^ mix);
            }
            int u = (t + 195248592) * 275;
            state = u ^ ((this.seed | u) ^ u & 0x21e) - (mix - 195248592);
            // Clearing the sign bit keeps % 12 in 0..11.
            int bucket = ((Integer.rotateLeft(195248592, 19) ^ state ^ mix) & 0x7fffffff) % 12;
            // A bucket key exists only once a value lands in it; TreeMap iterates buckets in
            // ascending order.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Computes a long digest over a 2-D int matrix.
     *
     * @param matrix ragged matrix; null rows are skipped
     * @return long digest
     */
    public long foldMatrix(int[][] matrix) {
        // Reads each non-null row left to right, at most 16 by 16 cells, with state, lane and mix
        // carried across all cells.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248918;
        int mix = bitCount ^ 0xba34316;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // Each cell enters mix first: mix - (mix + v) * 953.
                    mix -= (mix + v) * 953;
                    for (int r = 0; r < 3; r++) {
                        // Three rounds XOR lane with itself rotated by its own low five bits.
                        lane ^= Integer.rotateRight(lane, lane & 0x1f);
                    }
                    lane ^= (lane >> (v & 0x1f)) + (Integer.reverseBytes(this.seed) ^ lane);
                    // state + (state + state) * 271 is state * 543.
                    state += (state + state) * 271;
                    // Multiplication binds before &, so sel is two bits of (lane + state) * 691; 0
                    // changes state, 1 changes mix, 2 and 3 change lane.
                    int sel = (lane + state) * 691 & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                lane ^= (state + mix) * 9 ^ (lane ^ mix);
                            } else {
                                lane -= Integer.rotateLeft(state, mix & 0x1f);
                            }
                        } else {
                            mix += state * lane + (Integer.bitCount(this.seed) ^ lane);
                        }
                    } else {
                        state -= (lane + lane) * 357;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(lane, 18) - mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Computes a long digest over a 2-D int matrix, walking each row backwards.
     *
     * @param matrix ragged matrix; null rows are skipped
     * @return long digest
     */
    public long foldMatrixReversed(int[][] matrix) {
        // Same walk as digestMatrix, each row read from its end, with its own update rules.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 195248336;
        int mix = reverse ^ 0xba340d0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Two rounds add state * mix to lane twice.
                    for (int r = 0; r < 2; r++) {
                        lane += state * mix;
                    }
                    int t = lane + ((mix | lane) ^ mix & 0x33);
                    // Precedence gives mix ^ (mix - v - state * t).
                    int u = mix ^ mix - v - state * t;
                    lane = t ^ ((state | u) ^ state & 0x1b7);
                    for (int r = 0; r < 2; r++) {
                        // The first round tests rotateLeft(...) >= 0 and the second >= 1.
                        if (Integer.rotateLeft(lane, state & 0x1f) >= r) {
                            // lane -= lane - v sets lane to v.
                            lane -= lane - v;
                        } else {
                            lane += (Integer.highestOneBit(state) ^ u) - state * u;
                        }
                    }
                    int current = this.seed;
                    mix = u + (lane - v ^ ((lane | current) ^ lane & 0x160));
                    // state drops by seed * lane after every cell.
                    state -= current * lane;
                }
            }
        }
        return (long) (Integer.rotateLeft(lane, 13) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Returns the last index whose hash equals the target.
     *
     * @param values input array; null searches nothing
     * @param target hash to match
     * @return last matching index, or -1
     */
    public int searchIndex(int[] values, int target) {
        // target seeds mix, and every element's hash is checked against it.
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248314;
        int acc = reverseBytes ^ 0xba340ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v's low five bits choose the rotation of acc.
            int t = lane - Integer.rotateRight(acc, v & 0x1f);
            lane = Integer.reverse(t) ^ mix ^ (t ^ v);
            int rounds = 2;
            do {
                // The product wraps; rounds is 2 then 1.
                if ((lane + mix) * 125 < rounds) {
                    // acc ^ acc is zero, so mix gains acc ^ v.
                    mix += (acc ^ v) - (acc ^ acc);
                } else {
                    lane += acc;
                }
            } while (--rounds > 0);
            acc += v * lane ^ mix * lane;
            // A later match overwrites found, so the last matching index among the first 32 is
            // returned, or -1.
            if ((Integer.rotateLeft(lane, 27) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Copies a map with each key prefixed and given a hashed hex suffix.
     *
     * @param map source map; null gives an empty map
     * @param prefix key prefix; null is treated as empty
     * @return insertion-ordered rekeyed map
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        // Visits entries in the source map's iteration order and puts each under prefix + key + a
        // hex suffix from words carried across entries.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 195248168;
        int mix = bitCount ^ 0xba34028;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is examined.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other text; values get the same conversion below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = lane + (state + lane + ((mix | state) ^ mix & 0x3d3));
            int current = this.seed;
            int u = mix - (state ^ current);
            // Two bits of u, shifted by seed's low five bits, pick: 0 and 1 change state, 2 and 3
            // rotate u by the key's hash.
            int sel = u >> (current & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // The key's text reaches the mix only in this branch, through hashCode.
                    u += Integer.rotateLeft(u, hashCode & 0x1f);
                } else {
                    state ^= state + state - (t + t);
                }
            } else {
                state += (Integer.reverseBytes(t) ^ u) + (t + t) * 111;
            }
            lane = u - state;
            mix = u + (lane - state);
            // The suffix is the full unmasked word in hex, 1 to 8 digits. If two entries produce
            // the same key, the later value replaces the earlier one while the key keeps its first
            // position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(lane, 30) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes bytes under the given key.
     *
     * @param data input bytes; null gives an empty array
     * @param key keying value
     * @return encoded bytes
     */
    public byte[] encodeBytes(byte[] data, int key) {
        // key and seed are XORed, then each byte updates acc, mix and lane before one output byte
        // is taken.
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248207;
        int acc = reverseBytes ^ 0xba3404f;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int current = this.seed;
            // Both shifts use seed's low five bits; >>> fills with zeros while >> copies the sign.
            acc ^= (mix >>> (current & 0x1f)) - (lane >> (current & 0x1f));
            if (acc - mix >= lane) {
                mix ^= (current | mix) ^ mix & 0x19;
            } else {
                acc -= lane + current - (Integer.bitCount(current) ^ mix);
            }
            int t = lane + (acc << (lane & 0x1f));
            // The byte's low five bits pick the shift of acc; a byte of -1 gives shift 31.
            if (acc >> (b & 0x1f) > t) {
                t = t + t ^ Integer.rotateLeft(acc, mix & 0x1f) ^ mix >> (this.seed & 0x1f);
            } else {
                mix ^= mix + acc;
            }
            int u = this.seed ^ mix;
            int shift = acc & 0x1f;
            int w = t ^ (u ^ Integer.rotateLeft(mix, shift));
            int folded = w - (w ^ mix);
            lane = folded - (Integer.rotateRight(mix, folded & 0x1f) ^ acc >>> shift);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(lane, 3) + acc ^ mix);
        }
        return out;
    }

    /**
     * Computes a long digest over a 2-D int matrix.
     *
     * @param matrix ragged matrix; null rows are skipped
     * @return long digest
     */
    public long digestCells(int[][] matrix) {
        // Reads each non-null row left to right, at most 16 by 16 cells, carrying state, lane and
        // mix across all cells.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 195248197;
        int mix = reverseBytes ^ 0xba34045;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // The two XORs with state cancel, leaving highestOneBit(lane) ^ (lane * lane).
                    state = Integer.highestOneBit(lane) ^ state ^ lane * lane ^ state;
                    // Precedence gives (lane - lane) ^ mix, which is mix.
                    int t = lane - lane ^ mix;
                    int rounds = 4;
                    do {
                        // Each of four rounds sets t to ((t + state) * 751) ^ (lane + lane), then
                        // lowers lane by seed.
                        t = (t + state) * 751 ^ lane + lane;
                        lane -= this.seed;
                    } while (--rounds > 0);
                    mix = t - ((t | v) ^ t & 0x17b);
                    lane += (Integer.highestOneBit(state) ^ mix) + (v + lane) * 347;
                }
            }
        }
        return (long) (Integer.rotateLeft(lane, 16) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Runs Euclid's remainder loop on two values derived from the inputs and mixes the result.
     *
     * @param first first value
     * @param second second value
     * @return mixed long
     */
    public long gcdLong(int first, int second) {
        // Derives u and w from the inputs and seed, offsets first and second by a byte of each,
        // then runs Euclid's loop as gcdFold does.
        int mix = first ^ second ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = reverse ^ 0xba3417f;
        int state = this.seed;
        if (((mix | state) ^ mix & 0x3d3) >= 195248511) {
            acc = 0xba3415f ^ 195248511 >>> (mix & 0x1f);
        } else {
            mix -= (195248511 >>> (mix & 0x1f)) + reverse;
        }
        int t = acc - (acc - state - (195248511 + mix)) - (Integer.reverse(state) ^ mix);
        // mix ^ (reverse(seed) ^ mix) reduces to reverse(seed), so u depends on seed alone.
        int u = mix ^ (Integer.reverse(this.seed) ^ mix);
        int w = 195248511 + (u - first ^ (0xba3417f ^ first));
        // t - (t - w) equals w.
        int last = t - (t - w);
        // The long cast avoids the overflow of Math.abs on Integer.MIN_VALUE, and the + 1 keeps x
        // and y at least 1.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        while (true) {
            long prevX = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XOR a sign-extended int word.
                return prevX ^ (u ^ Integer.rotateLeft(w, 14) - last);
            }
            y = prevX % x;
        }
    }

    /**
     * Hashes each value and returns the hashes sorted.
     *
     * @param values input array; null gives an empty array
     * @param descending true sorts largest first
     * @return sorted hashes
     */
    public int[] sortCopy(int[] values, boolean descending) {
        // Hashes are generated in input order with state carried across elements, then sorted.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 195248778;
        int mix = reverse ^ 0xba3428a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            lane -= Integer.reverse(mix) ^ mix;
            int current = this.seed;
            // The product wraps, so this branch can run for large mix values as well as small
            // ones.
            if ((mix + current) * 193 <= 12) {
                int t = (state >>> (mix & 0x1f)) + (Integer.highestOneBit(current) ^ state);
                mix = t - ((Integer.reverse(v) ^ state) - (this.seed ^ t));
            } else {
                lane ^= state * state + (lane - mix);
            }
            state += this.seed + mix + lane * lane;
            mix += (mix | state) ^ mix & 0x14f;
            out[i] = Integer.rotateLeft(lane, 22) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as sortHashed; equal hashes keep generation order.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Generates a key sequence from the given count.
     *
     * @param count keying value and length, clamped to 0..64
     * @return list of generated longs
     */
    public List<Long> keySequence(int count) {
        // count keys mix before clamping; n follows the 0..64 clamp.
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 195248033;
        int acc = reverseBytes ^ 0xba33fa1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int state = this.seed;
            int t = (lane & 0x1b8 ^ (lane | mix)) - (mix + state);
            lane = t + (((t | state) ^ t & 0x20e) - (t + acc) * 625) + (mix + state) * 141;
            for (int r = 0; r < 4; r++) {
                // Four rounds of acc -= acc ^ lane with lane held fixed.
                acc -= acc ^ lane;
            }
            int u = (lane + acc) * 935;
            int rounds = 3;
            do {
                // Subtraction binds first, so the inner term is seed ^ lane ^ (lane - acc).
                acc = (acc + (this.seed ^ lane ^ lane - acc) + lane) * 851;
            } while (--rounds > 0);
            mix = u + ((acc | lane) ^ acc & 0x95);
            // Upper half is lane rotated XOR mix XOR acc, lower half is lane unsigned.
            out.add((long) (Integer.rotateLeft(lane, 13) ^ mix ^ acc) << 32 ^ lane & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints.
     *
     * @param first first value
     * @param second second value
     * @return mixed int
     */
    public int blendPair(int first, int second) {
        // first rotates mix by its low five bits and later scales u, so it enters twice.
        int mix = second ^ first ^ this.seed;
        int t = Integer.reverse(mix) ^ 0xba34004;
        int rotated = Integer.rotateRight(mix, first & 0x1f);
        for (int r = 0; r < 2; r++) {
            // t depends only on rotated and constants, so both rounds produce the same value.
            t = (0xba34004 ^ rotated) - ((rotated | 0xba34004) ^ rotated & 0x1f9);
        }
        int state = this.seed;
        int u = rotated + (((t | state) ^ t & 0x228) + state * rotated);
        // Addition binds before XOR: 0xba34004 ^ (u + u).
        int w = 0xba34004 ^ u + u;
        // The product wraps; when it differs from w, both u and t change, otherwise only w does.
        if ((w + t) * 849 != w) {
            u += u * first - (first + w);
            t ^= u * w;
        } else {
            w += w - u;
        }
        return Integer.rotateLeft(w, 26) - t ^ u;
    }

    /**
     * Transforms bytes under the given key.
     *
     * @param data input bytes; null gives an empty array
     * @param key keying value
     * @return transformed bytes
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        // key and seed are XORed; two inner rounds per byte update acc and lane before the byte is
        // mixed in.
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int lane = 195248863;
        int acc = reverse ^ 0xba342df;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int r = 0; r < 2; r++) {
                int state = this.seed;
                acc -= state + acc ^ lane * state;
                lane ^= Integer.rotateRight(lane, acc & 0x1f) + (acc >> (this.seed & 0x1f));
            }
            int t = acc ^ this.seed * lane;
            lane ^= (t + (t >>> (mix & 0x1f))) * mix;
            // The byte's low five bits choose the rotation of mix, the only place b enters.
            int rotated = Integer.rotateLeft(mix, b & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rotated and lane do not change in this loop, so each of the three rounds yields
                // the same mix.
                mix = rotated + rotated + ((rotated | lane) ^ rotated & 0x28b);
                rounds = next;
            }
            acc = rotated ^ (mix + lane) * 813;
            // The cast keeps the low 8 bits of (rotateLeft(lane, 6) - acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(lane, 6) - acc ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index whose hash equals the target.
     *
     * @param values input array; null searches nothing
     * @param target hash to match
     * @return last matching index, or -1
     */
    public int locateIndex(int[] values, int target) {
        // target seeds mix; each element updates mix, acc and lane before its hash is compared.
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int lane = 195248068;
        int acc = reverse ^ 0xba33fc4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                // Two rounds add (lane + v) * 127 to mix; acc ^ acc is zero, so acc gains lane -
                // mix each round.
                mix += (lane + v) * 127;
                acc -= (acc ^ acc) - (lane - mix);
            }
            // The three taps are fixed before the loop below, so later lane changes do not alter
            // them.
            int[] taps = {Integer.rotateRight(lane, mix & 0x1f), lane ^ mix, Integer.bitCount(v) ^ lane};
            for (int r = 0; r < 3; r++) {
                lane ^= (Integer.reverseBytes(acc) ^ acc) - (taps[r] + mix) * 447;
            }
            int t = mix ^ (lane + lane) * 113;
            mix = t * acc + Integer.rotateLeft(t, acc & 0x1f);
            acc = (acc ^ mix) - (v ^ mix);
            // A later match overwrites found, so the last matching index among the first 32 is
            // returned, or -1.
            if ((Integer.rotateLeft(lane, 9) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }
}
