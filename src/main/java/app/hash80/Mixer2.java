/*
 * Computes deterministic int, long, byte, string, map and bucket results by running small mixers
 * over the caller's inputs. Each public method copies the public seed, and sometimes a caller key
 * or target, into local state, acc and mix words. It folds the inputs through those words and
 * packs or reduces them into the return value. No method writes seed or any other field, so calls
 * can run in any order, and except for delegateHash the same seed and input give the same output.
 * The long-array methods keep a running total, so each slot depends on every earlier element. The
 * two sorting methods share the private selectionSort helper, and delegateHash also depends on
 * Scrambler2's mixInt.
 */
package app.hash80;

import app.hash14.Scrambler2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing primitives keyed by {@link #seed}.
 * Array inputs are limited to their first 32 elements (16 for matrices), strings to their first 64 characters.
 */
public final class Mixer2 {

    /**
     * Every public method reads this field afresh when it is called, so reassigning it between
     * calls changes all later results; no method in the class assigns it.
     */
    public int seed = 608556;
    public final long offset;

    public Mixer2() {
        offset = 488203508L;
    }

    /**
     * Returns one long per counted element, built from a running sum of packed 64-bit words. acc,
     * mix and total carry from element to element, so result[i] depends on values[0] through
     * values[i].
     */
    public long[] mixLongsForward(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204225;
        int mix = bitCount ^ 0x1d1967c1;
        int count;
        // A null array is treated as empty instead of throwing; an array of 40 elements gives
        // count 32, and elements 32 to 39 are never read.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds stir mix and acc using only state and the round number, before the
            // element's value is used; the & 0x1f keeps each shift in 0..31.
            for (int round = 0; round < 4; round++) {
                mix -= (state + acc) * 295 + (state ^ acc);
                acc = mix >>> (acc & 0x1f) ^ ((acc | round) ^ acc & 0x31d);
            }
            // + binds tighter than ^, so the byte-reversed and bit-reversed copies of value are
            // added first; the sum is then XORed with acc and state before the rotated-state term
            // is subtracted.
            int t = (acc ^ (Integer.reverseBytes(value) ^ acc) + (Integer.reverse(value) ^ mix) ^ state) - (Integer.reverse(state) ^ mix);
            int u = this.seed * mix - (t ^ value);
            int rounds = 3;
            // The do-while starts rounds at 3 and decrements before testing, so the body runs
            // three times with rounds 3, 2 and 1, and the state * rounds term differs on each
            // pass.
            do {
                int v = u ^ Integer.rotateLeft(state, mix & 0x1f) + (Integer.bitCount(mix) ^ mix);
                u = v - (((mix | v) ^ mix & 0x14f) + state * rounds);
            } while (--rounds > 0);
            acc = (mix | u) ^ mix & 0x2fb ^ u * value;
            // Packs two ints into one long: the high half is (rotateLeft(acc, 11) + mix) ^ state
            // shifted up 32 bits, and the low half is acc masked with 0xffffffffL. Without the
            // mask a negative acc would sign-extend and flip every high bit; acc = -1 contributes
            // only 0x00000000ffffffff.
            total += (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Has the same input and length rules as mixLongsForward and walks the array from index 0
     * upward without inner rounds; the running total is combined with XOR instead of addition.
     */
    public long[] mixLongsBackward(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488203974;
        int mix = bitCount ^ 0x1d1966c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int t = acc >> (mix & 0x1f) ^ state * current;
            int shift = state & 0x1f;
            // shift is state & 0x1f, and selector is the two bits of state at that position,
            // giving a value in 0..3. Case 0 subtracts from mix, 1 adds a rotated mix, 2 XORs into
            // state, and 3 adds a rotated-state delta to mix.
            int selector = state >> shift & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        state ^= Integer.lowestOneBit(state) ^ t;
                    } else {
                        delta = Integer.rotateLeft(state, shift) - (Integer.reverseBytes(this.seed) ^ t);
                        mix += delta;
                    }
                } else {
                    delta = Integer.rotateRight(mix, current & 0x1f);
                    mix += delta;
                }
            } else {
                mix -= state + t;
            }
            mix ^= (t | mix) ^ t & 0x36b ^ mix * state;
            acc = t - (state + mix) * 577;
            state += (mix | acc) ^ mix & 0xdc;
            // The packing matches mixLongsForward but uses a 7-bit rotation for the high half, and
            // the packed word is XORed into the running total.
            total ^= (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Distributes up to 32 transformed values into buckets numbered 0 to 11 and returns them in a
     * TreeMap. Keys iterate in ascending order, only buckets that received a value appear, and
     * each list holds value ^ mix rather than the original element.
     */
    public Map<Integer, List<Integer>> groupIntoTwelveBuckets(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488204297;
        int mix = reverseBytes ^ 0x1d196809;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the array from the back. With 40 elements count is 32, so indices 31 down to 0
            // are visited, elements 32 to 39 are ignored, and each list fills in reverse input
            // order.
            int value = values[count - 1 - index];
            int t = state ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            acc += value;
            // selector 0 rewrites mix; selector 1 adds mix * t + (seed ^ t) to acc; selectors 2
            // and 3 add t shifted right unsigned by mix's low five bits.
            int selector = (Integer.lowestOneBit(mix) ^ acc) & 3;
            if (selector != 0) {
                acc += selector != 1 ? t >>> (mix & 0x1f) : mix * t + (this.seed ^ t);
            } else {
                mix -= (Integer.bitCount(acc) ^ t) + Integer.rotateLeft(mix, value & 0x1f);
            }
            state = t ^ mix - this.seed;
            // Masking with 0x7fffffff clears the sign bit so that % 12 lands in 0..11. For a raw
            // value of -5 the mask gives 2147483643, and 2147483643 % 12 is 3, whereas -5 % 12
            // would be -5.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 12;
            // A bucket's list is created on its first value, so the map never holds an empty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the index of the last element at which the mixed state equals target, or -1 when
     * nothing matches or values is null or empty; each new match overwrites found.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = this.seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 488203870;
        int mix = bitCount ^ 0x1d19665e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int zero = key - key;
            acc ^= zero;
            int t;
            // (mix | mix) ^ (mix & 0x11e) is mix with the bits of 0x11e cleared, compared signed
            // against acc. When it is at least acc, t and acc are rebuilt from mix and key;
            // otherwise t comes from acc and seed, and acc is left as it is.
            if (((mix | mix) ^ mix & 0x11e) >= acc) {
                t = mix - (Integer.rotateRight(mix, this.seed & 0x1f) + (Integer.bitCount(mix) ^ key));
                acc = key - t;
            } else {
                int current = this.seed;
                t = acc - current + (key >> (current & 0x1f));
            }
            mix = t - ((key ^ key) - (acc - t)) ^ zero - ((acc | acc) ^ acc & 0x1cb);
            // rotateLeft(acc, 25) + mix is evaluated before ^ key, so the test is ((rotated acc +
            // mix) ^ key) == target. key already holds seed ^ target, so target takes part on both
            // sides.
            if ((Integer.rotateLeft(acc, 25) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one output byte per counted input byte from a stream started at key ^ seed; null
     * data gives an empty array, and state, acc and mix carry between bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204403;
        int mix = bitCount ^ 0x1d196873;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            // Three additions make state grow by 3 * acc, wrapping on int overflow.
            for (int round = 0; round < 3; round++) {
                state += acc;
            }
            int t = state * acc ^ acc;
            int u = t + mix - (mix - this.seed);
            for (int round = 0; round < 4; round++) {
                // b is a signed byte widened to int, so a byte of -128 enters as 0xffffff80 and
                // sets every high bit of t | b.
                mix -= (t | b) ^ t & 0x313;
                t -= (t + u) * 759;
            }
            mix ^= Integer.rotateLeft(t, mix & 0x1f) + (u - mix);
            int current = this.seed;
            acc = t - current ^ ((mix | mix) ^ mix & 0x39c);
            state = u ^ Integer.highestOneBit(current) ^ ((b | mix) ^ mix & 0x2bc);
            // The cast keeps only the low 8 bits of the mixed int, so output bytes can be
            // negative.
            result[index] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ state);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs: n = -3 gives an empty list and n = 100 gives 64. n
     * also feeds key = seed ^ n, so n = 10 and n = 20 start from different keys, and the shorter
     * list is not a prefix of the longer one.
     */
    public List<Long> buildLongSequence(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int acc = 488204031;
        int mix = reverse ^ 0x1d1966ff;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int t = mix + (acc >> (mix & 0x1f)) ^ (seed ^ acc);
            for (int round = 0; round < 3; round++) {
                // In each of the three rounds, the value of t - seed decides whether acc * key is
                // XORed into acc or t is rewritten from rotated acc and seed.
                if (t - seed != 29) {
                    acc ^= acc * key;
                } else {
                    t -= Integer.rotateLeft(acc, acc & 0x1f) + (seed + t) * 773;
                }
            }
            mix = (key + acc) * 965 - (t ^ Integer.reverse(t));
            // The low half is acc and the high half is (rotateLeft(acc, 12) - mix) ^ key.
            list.add((long) (Integer.rotateLeft(acc, 12) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps one int to one int without loops: key is seed ^ value, mix and acc come from key and
     * value, and a selector taken from acc's low bits chooses one adjustment before the final XOR
     * of rotated acc, key and u.
     */
    public int mixIntAlt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x1d196565;
        int acc = 0x1d196565 ^ (key - value ^ mix >>> (value & 0x1f));
        int t = mix + key * key;
        int u = t - (t - key);
        int selector = ((acc | acc) ^ acc & 0x3bf) & 3;
        int delta;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        key ^= (u << (u & 0x1f)) + (value + key) * 93;
                    } else {
                        int rotateLeft = Integer.rotateLeft(u, seed & 0x1f);
                        acc = Integer.rotateRight(key, u & 0x1f) ^ rotateLeft;
                    }
                } else {
                    u = (acc ^ u) - u * u;
                }
            } else {
                delta = Integer.reverse(seed) ^ acc;
                u -= delta;
            }
        } else {
            delta = acc ^ u ^ acc * key;
            u -= delta;
        }
        return Integer.rotateLeft(acc, 4) ^ key ^ u;
    }

    /**
     * Returns XOR-accumulated packed longs, one per counted element; state, acc and mix carry
     * across elements.
     */
    public long[] mixLongsAlt(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204427;
        int mix = bitCount ^ 0x1d19688b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state ^ (mix + acc) * 553 + (mix ^ value);
            // acc is shifted left by value & 0x1f before & 3, so any shift of 2 or more clears the
            // low two bits; value = 5 therefore gives selector 0. A shift of 1 allows only 0 or 2,
            // and only a shift of 0 can give 1 or 3.
            int selector = acc << (value & 0x1f) & 3;
            int next;
            int delta;
            int left;
            int right;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        next = mix + (t - acc + Integer.rotateRight(t, t & 0x1f));
                    } else {
                        delta = Integer.highestOneBit(this.seed) ^ acc;
                        next = mix ^ delta;
                    }
                } else {
                    left = t - t;
                    right = (this.seed + acc) * 411;
                    delta = left ^ right;
                    next = mix ^ delta;
                }
            } else {
                left = acc - this.seed;
                right = mix ^ mix;
                delta = left ^ right;
                next = mix ^ delta;
            }
            mix = next ^ acc;
            state = t ^ ((acc | acc) ^ acc & 0x151 ^ (mix + t) * 745);
            acc ^= (state >>> (state & 0x1f)) - (mix + acc) * 253;
            // Each of the two rounds subtracts 2 * mix + seed + state from state, and the second
            // round uses the state left by the first.
            for (int round = 0; round < 2; round++) {
                state -= mix + mix + (this.seed + state);
            }
            // The high half is (rotateLeft(acc, 11) - mix) ^ state and the low half is acc, XORed
            // into the total.
            total ^= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 64 characters of text under key ^ seed into one int. A null text is read as "",
     * which skips the loop and returns the mix of the starting words, so null and "" hash alike.
     */
    public int hashString(String text, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204203;
        int mix = bitCount ^ 0x1d1967ab;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Only Integer.bitCount(ch) is used here, so 'a' (0x61) and 'b' (0x62), which both
            // have 3 set bits, contribute the same; the character's own value enters again in the
            // state - ch test below.
            int t = acc ^ (Integer.bitCount(ch) ^ state) - this.seed * mix;
            for (int round = 0; round < 3; round++) {
                if (t + t == 31) {
                    state -= Integer.rotateRight(t, t & 0x1f);
                } else {
                    t ^= (state + state) * 821;
                }
            }
            // + and - bind tighter than ^, so (seed ^ state) - t * state is computed before it is
            // XORed with mix.
            int u = (mix ^ (this.seed ^ state) - t * state) - (Integer.lowestOneBit(t) ^ state);
            int current = this.seed;
            int v = u - ((state + state) * 595 + u * current);
            // A signed comparison with wrapping subtraction chooses whether mix is rebuilt from v,
            // state and t, or reset to (t + t) * 315.
            if (state - ch >= t) {
                mix = (v ^ v - current - (v + v) * 611) + (state << (t & 0x1f));
            } else {
                mix = (t + t) * 315;
            }
            // acc closes each character's step and seeds the next character's t, so the order of
            // characters matters.
            acc = t + state * mix;
        }
        return Integer.rotateLeft(acc, 23) - mix ^ state;
    }

    /**
     * Cuts up to the first 64 characters into consecutive non-empty pieces whose concatenation is
     * that prefix; a null or empty text yields an empty array.
     */
    public String[] splitIntoChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488203727;
        int mix = reverseBytes ^ 0x1d1965cf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = acc - (state - acc);
            int rounds = 3;
            do {
                state ^= (state | state) ^ state & 0x356 ^ (state + t) * 41;
                mix += mix + t;
            } while (--rounds > 0);
            acc = t - (this.seed * state ^ mix + state);
            state -= Integer.highestOneBit(state) ^ state;
            int current = this.seed;
            // selector is state shifted left by seed & 0x1f and then masked with 3. With the
            // default seed 608556 the shift is 12, the low two bits are zero, and only the final
            // else branch runs. A shift of 1 allows only 0 or 2, and only a shift of 0 reaches 1
            // or 3.
            int selector = state << (current & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc -= (Integer.highestOneBit(ch) ^ mix) + (mix << (acc & 0x1f));
                        } else {
                            state += (mix + mix) * 651 - (state - mix);
                        }
                    } else {
                        mix = (mix + acc) * 423 ^ current * mix;
                    }
                } else {
                    mix -= state - acc;
                }
            } else {
                acc = acc * current ^ (state + state) * 75;
            }
            builder.append(ch);
            // A chunk closes after the current character whenever the low two bits of the mixed
            // value are zero; the character is appended before the test, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a boundary.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies entries into a LinkedHashMap in the source map's iteration order, renaming each key
     * to prefix + key + a hex stamp. state and acc carry across entries, so each stamp depends on
     * every earlier key and reordering the source changes the suffixes.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 488203587;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and later a null value, into the text "null"
            // instead of throwing.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 4; round++) {
                acc ^= state ^ hashCode;
            }
            int t = Integer.lowestOneBit(state) ^ state ^ state - acc;
            state -= Integer.rotateLeft(acc, t & 0x1f);
            // Integer.toHexString prints the stamp as unsigned hex without leading zeros, 1 to 8
            // digits, so -1 prints as ffffffff. If two source keys produce the same renamed key,
            // put keeps the later value in the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - t ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a string as long as the counted characters (at most 64), built from the last counted
     * character back to the first; null text gives "".
     */
    public String scrambleString(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 488204359;
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index walks backwards, so output position 0 is derived from character
            // limit - 1.
            char ch = text.charAt(limit - 1 - index);
            int rotateLeft = Integer.rotateLeft(state, ch & 0x1f);
            int t = rotateLeft + ((state + rotateLeft) * 651 ^ rotateLeft - state);
            int u = t ^ (acc ^ acc ^ Integer.rotateLeft(acc, t & 0x1f));
            int v = acc + this.seed * state;
            acc = Integer.rotateRight(v, v & 0x1f);
            int w;
            // A signed comparison of u ^ state with the character code chooses which formula
            // produces w.
            if ((u ^ state) <= ch) {
                int current = this.seed;
                w = acc ^ current ^ u - (((u | u) ^ u & 0x304) + (acc - current)) + current;
            } else {
                w = (Integer.reverse(ch) ^ acc ^ ((state | u) ^ state & 0x1f8)) + u;
            }
            // & 0x3f keeps 0 to 63 and + 32 moves that to 32 to 95, so every output character is
            // printable ASCII from space to underscore.
            builder.append((char) (((state ^ Integer.rotateLeft(acc, 27) + w) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Has the same contract as rehashMapKeys with a different stamp mixer; state, acc and mix
     * carry across entries, so each suffix depends on every earlier entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488203735;
        int mix = reverseBytes ^ 0x1d1965d7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The loop body runs exactly once, with shift 0.
            for (int remaining = 1; remaining > 0; remaining--) {
                int shift = remaining - 1;
                if (Integer.rotateLeft(state, shift & 0x1f) == state) {
                    mix += ((this.seed | acc) ^ acc & 0x14b) - (mix ^ state);
                } else {
                    state += this.seed ^ acc;
                }
            }
            int t = acc - (acc - state);
            // The key reaches the stamp only through Integer.bitCount of its hashCode, combined
            // with mix and the carried state.
            state = (state ^ mix) + ((Integer.bitCount(hashCode) ^ mix) - (t ^ t));
            acc = t - ((state | t) ^ state & 0x1d ^ (t + t) * 319);
            // The stamp is rotateLeft(acc, 19) ^ state ^ mix, printed as unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Uses the same length rule as buildLongSequence, min(64, max(0, n)) entries, with key
     * starting at seed ^ n.
     */
    public List<Long> buildLongList(int n) {
        int key = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 488203988;
        int mix = reverseBytes ^ 0x1d1966d4;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int t = mix - (this.seed + acc);
            int u = t + ((t + key) * 9 ^ Integer.rotateLeft(t, t & 0x1f));
            acc -= Integer.reverse(u) ^ u;
            int current = this.seed;
            // acc * seed & 3 picks one update: 0 grows acc, 1 replaces key using u and the loop
            // index, 2 XORs acc's byte-reversed form into u, and 3 multiplies u by acc.
            int selector = acc * current & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        u *= acc;
                    } else {
                        u ^= Integer.reverseBytes(acc);
                    }
                } else {
                    key = (u + index) * 365 - (Integer.reverse(current) ^ acc);
                }
            } else {
                acc += (current + acc) * 209;
            }
            for (int round = 0; round < 3; round++) {
                acc = this.seed ^ u;
            }
            key ^= (key | key) ^ key & 0x1dc;
            mix = u + (u ^ acc);
            // The high half is rotateLeft(acc, 26) ^ key ^ mix and the low half is acc.
            list.add((long) (Integer.rotateLeft(acc, 26) ^ key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds up to 64 characters under key ^ seed into one int; null text is read as "", so the
     * result then comes from the starting words alone.
     */
    public int mixStringWithSeed(String text, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203999;
        int mix = reverse ^ 0x1d1966df;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t;
            // state * state wraps on overflow, so this signed test can fail even for a positive
            // state: 65536 squared is 0 in int arithmetic, and 0 >= 65536 is false.
            if (state * state >= state) {
                t = state + ch;
                acc -= (this.seed ^ t) - (Integer.lowestOneBit(acc) ^ t);
            } else {
                t = mix ^ acc * state + Integer.rotateLeft(acc, acc & 0x1f);
            }
            acc += ((t | acc) ^ t & 0x77) + Integer.rotateLeft(acc, this.seed & 0x1f);
            int current = this.seed;
            int u = t ^ (acc + current) * 535 + acc * t;
            // acc - acc cancels, leaving state = -(u >>> s), where s is the old state's low five
            // bits.
            state = acc - acc - (u >>> (state & 0x1f));
            // ch enters again as the rotation amount for state, so characters with the same low
            // five bits rotate by the same distance.
            mix = u - (Integer.rotateLeft(state, ch & 0x1f) ^ (current + acc) * 665);
            Integer.bitCount(mix);
            Integer.bitCount(this.seed);
            for (int round = 0; round < 4; round++) {
                acc = (mix | state) ^ mix & 0x233;
            }
        }
        return Integer.rotateLeft(acc, 1) + mix ^ state;
    }

    /**
     * Returns one int per counted element. state, acc and mix carry between elements, so output i
     * depends on values[i] and on every earlier element.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203717;
        int mix = reverse ^ 0x1d1965c5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state - ((state + state) * 575 + (state >> (state & 0x1f)));
            int u = mix ^ (Integer.bitCount(this.seed) ^ t);
            mix = u ^ (acc >>> (u & 0x1f)) + (t - t);
            state = t ^ ((this.seed + t) * 877 ^ (t ^ t));
            acc += Integer.highestOneBit(state) ^ acc ^ acc >> (state & 0x1f);
            int rounds = 2;
            // The two passes each add (mix + value) * 691 to state; the second pass uses mix after
            // its XOR update.
            do {
                state += (mix + value) * 691;
                mix ^= Integer.reverseBytes(this.seed) ^ mix;
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Tallies up to 64 characters into 11 slots. Each character adds 1 to 4 to one slot, so the
     * slot total lies between the character count and four times it, and null or empty text gives
     * all zeros.
     */
    public int[] countCharsMod11(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204074;
        int mix = bitCount ^ 0x1d19672a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rounds = 3;
            do {
                int folded = mix ^ (mix ^ mix);
                mix = folded ^ folded * rounds;
            } while (--rounds > 0);
            // The inner state terms cancel, so state is XORed with the character minus its highest
            // set bit: 'a' (0x61, highest bit 0x40) contributes 0x21.
            state ^= ch ^ state ^ (Integer.highestOneBit(ch) ^ state);
            int t = mix + (state - state);
            acc += (acc + t) * 945;
            int current = this.seed;
            if (state - current <= t) {
                Integer.bitCount(acc);
                state = (t | acc) ^ t & 0x15d;
            } else {
                acc += t + current - current * state;
            }
            mix = t + (state + state) * 515;
            // The 0x7fffffff mask keeps the index non-negative so that % 11 lands in 0..10; a
            // negative index would throw ArrayIndexOutOfBoundsException. (mix & 3) + 1 is the
            // weight added, from 1 to 4.
            counts[((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Subtracts each packed word from a running long total, so result[i] is the negated sum of the
     * words for elements 0 to i, wrapping on overflow.
     */
    public long[] mixLongsFourth(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488203792;
        int mix = bitCount ^ 0x1d196610;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += mix + acc;
            int t = state - (state ^ value);
            int u = acc + value;
            // 729 leaves remainder 1 when divided by 4, so u * 729 & 3 equals u & 3: u = 6 gives
            // 4374, and 4374 & 3 is 2. Cases 0 and 1 XOR a delta into t, 2 rotates t and subtracts
            // acc ^ value, and 3 XORs u * 153 into acc.
            int selector = u * 729 & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            t = Integer.rotateLeft(mix, this.seed & 0x1f);
                        } else {
                            acc ^= u * 153;
                        }
                    } else {
                        t = Integer.rotateRight(t, t & 0x1f) - (acc ^ value);
                    }
                } else {
                    delta = acc - acc + (Integer.lowestOneBit(t) ^ t);
                    t ^= delta;
                }
            } else {
                delta = mix * mix - (acc >>> (value & 0x1f));
                t ^= delta;
            }
            // Each of the three rounds subtracts acc shifted right arithmetically by value & 0x1f,
            // then the byte-reversed seed XOR mix, from t.
            for (int round = 0; round < 3; round++) {
                t = t - (acc >> (value & 0x1f)) - (Integer.reverseBytes(this.seed) ^ mix);
            }
            state = t + (acc + value + ((this.seed | mix) ^ mix & 0x13));
            int shift = value & 0x1f;
            mix = mix ^ acc - acc - (state ^ mix) ^ (acc >>> shift) + (state >>> shift);
            // The word packs rotateLeft(acc, 25) ^ state ^ mix into the high half and acc into the
            // low half, and is then subtracted from the total.
            total -= (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long. Null rows are skipped without touching
     * the state, and a null or empty matrix returns the packing of the starting words.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488204071;
        int mix = reverseBytes ^ 0x1d196727;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Each row is read from its right end: for a row of 20 cells, width is 16, so
                    // cells 15 down to 0 are used and 16 to 19 are ignored.
                    int value = rows[row][width - 1 - col];
                    int t = (mix ^ (Integer.lowestOneBit(state) ^ mix) ^ acc) * state ^ Integer.rotateRight(state, this.seed & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        int u = t - (t - this.seed);
                        t = u + (acc - u);
                    }
                    // The cell value enters acc and mix here, and both carry into the next cell
                    // and the next row.
                    acc ^= (t + value) * 851;
                    mix = t - (Integer.rotateLeft(state, this.seed & 0x1f) + (value + state));
                }
            }
        }
        // The high half is (rotateLeft(acc, 14) + mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to one int with key = seed ^ value. A signed comparison of key ^ u with value
     * decides whether key is replaced by t shifted right unsigned by seed & 0x1f, or u absorbs t ^
     * u.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int mix = 0x1d1967f4 ^ Integer.reverseBytes(key);
        int t = key + value + ((mix | mix) ^ mix & 0xda);
        int u = mix * t ^ (t + key) * 705;
        if ((key ^ u) >= value) {
            key = t >>> (seed & 0x1f);
        } else {
            u += t ^ u;
        }
        return Integer.rotateLeft(t, 16) ^ key ^ u;
    }

    /**
     * Works like groupIntoTwelveBuckets but reads values front to back and uses buckets 0 to 7.
     * The TreeMap holds only non-empty buckets in ascending key order, with each element stored as
     * value ^ mix.
     */
    public Map<Integer, List<Integer>> groupIntoEightBuckets(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488204167;
        int mix = reverse ^ 0x1d196787;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state + ((mix + mix) * 285 ^ (mix ^ mix));
            acc += t * t;
            state = t - (t * acc - mix * t);
            int rounds = 3;
            do {
                // There are three passes, with rounds 3, 2 and 1. Each pass subtracts seed ^ acc
                // from mix, unless mix * state equals the round number, in which case mix is
                // rebuilt from state and acc.
                if (mix * state != rounds) {
                    mix -= this.seed ^ acc;
                } else {
                    mix += state * rounds - (mix + acc);
                }
            } while (--rounds > 0);
            // The sign bit is cleared as in groupIntoTwelveBuckets, and % 8 gives 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * key depends on the two inputs only through first ^ second, but t, v and w also use first on
     * its own, so swapping the arguments can change the result.
     */
    public int combineHashes(int first, int second) {
        int key = second ^ first ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 488204462;
        int mix = bitCount ^ 0x1d1968ae;
        int rounds = 2;
        do {
            // In each of two passes, acc is pulled down by a mix of its lowest set bit, key and
            // mix, unless acc XOR its bit-reverse equals key, in which case key is rewritten.
            if ((Integer.reverse(acc) ^ acc) != key) {
                acc -= Integer.lowestOneBit(acc) ^ key ^ ((acc | mix) ^ acc & 0xf6);
            } else {
                key = (key ^ rounds) - (seed + mix);
            }
        } while (--rounds > 0);
        int t = key + (Integer.reverseBytes(first) ^ mix);
        int u = mix + (acc >> (seed & 0x1f));
        int v = acc - ((u | u) ^ u & 0x13d ^ t - first);
        int w = u + (v - first);
        for (int remaining = 1; remaining > 0; remaining--) {
            int next = remaining - 1;
            if (v + w != 9) {
                w += w ^ w;
            } else {
                v = (t + next) * 103;
            }
        }
        // + and - bind tighter than ^, so the result is rotateLeft(v, 2) ^ t ^ w.
        return Integer.rotateLeft(v, 2) ^ t ^ w;
    }

    /**
     * Maps one int to one int with key = seed ^ value and mix from its byte-reversed form; the
     * single-pass loop runs once with shift 0.
     */
    public int mixSingle(int value) {
        int key = this.seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x1d196546;
        for (int remaining = 1; remaining > 0; remaining--) {
            int shift = remaining - 1;
            mix ^= Integer.lowestOneBit(488203590) ^ 0x1d196546;
            key ^= this.seed + 488203590 + (key >> (shift & 0x1f));
        }
        int current = this.seed;
        int t = (key + (((mix | value) ^ mix & 0x5e) + (key + value) * 249) ^ (488203590 + value) * 583 + 976407180)
                - (((0x1d196546 | current) ^ 0x100) + mix * current);
        // + binds tighter than ^, so the rotated constant is XORed with (t + shifted t - (value +
        // mix) * 483) and then with mix.
        return Integer.rotateLeft(488203590, 6) ^ t + ((t << (current & 0x1f)) - (value + mix) * 483) ^ mix;
    }

    /**
     * key uses first ^ second, while t reduces to the bit-reverse of first and u also uses first,
     * so argument order matters.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1d19674b;
        int acc = 0x1d19674b ^ mix - 488204107 - (mix - first);
        int t = key ^ (Integer.reverse(first) ^ key);
        int u = mix - (first + mix ^ t >> (acc & 0x1f));
        Integer.reverseBytes(u);
        // Each of the three rounds replaces acc, reading the previous acc through an unsigned
        // shift by t & 0x1f.
        for (int round = 0; round < 3; round++) {
            acc = acc >>> (t & 0x1f) ^ (seed ^ u);
        }
        // & binds tighter than ^ and + tighter than both, so this is (t | u) ^ (t & 0x313) ^ t ^
        // (rotated acc + u).
        return (t | u) ^ t & 0x313 ^ t ^ Integer.rotateLeft(Integer.rotateRight(acc, u & 0x1f), 15) + u;
    }

    /**
     * Uses the same length rule as buildLongSequence; position counts down from limit - 1 to 0 and
     * feeds t, mix and key.
     */
    public List<Long> buildLongListAlt(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int acc = 488204132;
        int mix = reverse ^ 0x1d196764;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int t = key - ((seed + key) * 749 + Integer.rotateLeft(acc, mix & 0x1f));
            int u = t - ((acc ^ position) + ((t | acc) ^ t & 0x237));
            int v = u + ((Integer.reverseBytes(u) ^ acc) - (acc ^ mix));
            Integer.rotateLeft(v, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = seed ^ v;
            }
            mix += (v + position) * 243;
            int doubled = v + v;
            // A signed comparison of (v + v) * 243 with mix chooses between growing mix again and
            // rebuilding key from v, position and mix, or rebuilding key from v, acc and mix.
            if (doubled * 243 <= mix) {
                mix += (Integer.lowestOneBit(v) ^ mix) + doubled * 299;
                key = v ^ Integer.bitCount(seed) ^ (position ^ mix);
            } else {
                key = v + (acc + acc + (mix - v));
            }
            list.add((long) (Integer.rotateLeft(acc, 17) ^ key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns XOR-accumulated packed longs, one per counted element, with mix starting from the
     * byte-reversed seed.
     */
    public long[] mixLongsFifth(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488203935;
        int mix = reverseBytes ^ 0x1d19669f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state + (this.seed + acc) * 745;
            int u = acc ^ (Integer.lowestOneBit(acc) ^ mix);
            // Each of the three rounds subtracts t, seed and mix shifted by seed & 0x1f from mix,
            // then adds mix shifted by u & 0x1f to t, so t and mix feed each other.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                mix -= t + current + (mix >>> (current & 0x1f));
                t += mix >> (u & 0x1f);
            }
            // A left shift by seed & 0x1f drops t's high bits; with the default seed the shift is
            // 12.
            mix -= t << (this.seed & 0x1f);
            state = t + (Integer.rotateLeft(t, value & 0x1f) - (mix ^ u));
            acc = u ^ (mix * u ^ state >>> (u & 0x1f));
            // The high half is rotateLeft(acc, 21) ^ state ^ mix and the low half is acc.
            total ^= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Counts up to 32 words under stamped keys in a LinkedHashMap. Each key is the trimmed word
     * plus a stamp from the chained mixer, so the same word can land under different keys at
     * different positions.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203697;
        int mix = reverse ^ 0x1d1965b1;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0 and its key text is empty; the hash only sets the shift
            // applied to state below.
            int hash = word == null ? 0 : word.hashCode();
            int shift = state & 0x1f;
            int t = mix + (mix << shift ^ mix + acc);
            state += acc + acc + (t >> shift);
            int accShift = acc & 0x1f;
            mix = t - (t << accShift);
            int rounds = 2;
            do {
                state = state - ((state >>> accShift) - state * state) - (mix * mix - ((mix | mix) ^ mix & 0x30c));
            } while (--rounds > 0);
            acc = acc - (state + state - (state << (hash & 0x1f))) - (this.seed * mix + (mix + mix));
            String current = words[index];
            // trim removes leading and trailing whitespace, so " a" and "a" share a base. The &
            // 0x1f keeps the stamp in 0 to 31, printed as "0" to "1f".
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            // LinkedHashMap keeps first-seen order; a repeated key has its count raised by 1 and
            // stays in its original position.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Derives two positive longs from the inputs, runs a gcd loop on them and returns the gcd
     * XORed with mixed words.
     */
    public long pairGcdHash(int first, int second) {
        int[] parts = new int[2];
        int key = first ^ second ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1d1968c9;
        int t = key - (Integer.reverseBytes(first) ^ mix);
        int u = 488204489 - (mix * mix ^ mix + 488204489);
        parts[0] = u - u;
        parts[1] = Integer.bitCount(seed) ^ mix;
        for (int index = 0; index < 2; index++) {
            int v = seed ^ u;
            mix = (mix ^ Integer.bitCount(parts[index])) + v;
        }
        int w = t + (seed * u + (t + mix));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a low byte plus 1 makes both values at least 1.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // Trace with left 12 and right 8: the pair becomes (8, 4), then (4, 0), and the next
            // pass sees left 0 and returns 4 XORed with the mix. The int term is widened with sign
            // extension, so a negative term sets the high 32 bits.
            if (left == 0L) {
                return previous ^ (w ^ Integer.rotateLeft(u, 22) ^ mix);
            }
            right = previous % left;
        }
    }

    /**
     * Derives one mixed int per counted element and returns those derived ints sorted, ascending
     * or descending. The input array is never written, and the original values do not appear in
     * the result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203792;
        int mix = reverse ^ 0x1d196610;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int t = (mix ^ ((state | value) ^ state & 0x190)) - Integer.rotateRight(acc, shift);
            // (state | acc) ^ (state & 0x1cf) is compared with the element. On inequality, t is
            // XORed into acc and t becomes (t + acc) * 430; otherwise acc absorbs a product built
            // from the value.
            if (((state | acc) ^ state & 0x1cf) != value) {
                acc ^= t;
                int sum = t + acc;
                t = sum * 431 - sum;
            } else {
                acc ^= (value + acc) * 47 ^ (Integer.bitCount(value) ^ state);
            }
            int u = t + (state + state) * 305;
            int v = u + (u + u ^ u << shift);
            mix = v - ((state | v) ^ state & 0x2e8);
            sorted[index] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        // Sorts all count entries of the new array in place, because count equals sorted.length.
        selectionSort(sorted, count, descending);
        return sorted;
    }

    /**
     * Works like scrambleString but walks characters front to back; the output length is the
     * counted length, and every character is in 32 to 95.
     */
    public String scrambleStringAlt(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488204372;
        int mix = reverse ^ 0x1d196854;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Four passes compare state rotated by the round number with acc. The arithmetic shift
            // mix >>= mix & 0x1f keeps mix's sign bit.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(state, round & 0x1f) != acc) {
                    mix >>= mix & 0x1f;
                } else {
                    state -= mix * mix - ((state | mix) ^ state & 0x2e8);
                }
            }
            int t = mix - (acc * state + (Integer.reverse(this.seed) ^ state));
            acc ^= Integer.lowestOneBit(state) ^ state;
            // - and + bind tighter than ^, so this is (t - t) ^ (seed + t), which equals seed + t.
            acc = t - t ^ this.seed + t;
            t ^= (acc ^ acc) + (state + t) * 749;
            mix = t + ((ch | acc) ^ acc & 0x3e1 ^ this.seed * acc);
            // Each character maps to 32 to 95 through & 0x3f and + 32.
            builder.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 32 longs into one packed long, reading from the last counted element back to
     * the first.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488203729;
        int mix = reverseBytes ^ 0x1d1965d1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XOR folds the upper 32 bits onto the lower, and the int cast keeps the low half:
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            int t = state ^ state * current;
            // Two bits of mix rotated by seed & 0x1f pick the case: 0 rebuilds mix from acc and
            // the folded value, 1 and 2 change acc, and 3 changes t.
            int selector = Integer.rotateLeft(mix, current & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        t = t + acc + ((this.seed | acc) ^ acc & 0x118);
                    } else {
                        acc = Integer.bitCount(folded) ^ t;
                    }
                } else {
                    acc ^= mix + acc + (t - folded);
                }
            } else {
                mix = (acc + folded) * 493;
            }
            int u = (t ^ ((t | mix) ^ t & 0x3d1)) + (Integer.highestOneBit(folded) ^ mix);
            state = u + ((u | u) ^ u & 0xfe);
            acc ^= (acc >>> (mix & 0x1f)) + Integer.rotateRight(state, acc & 0x1f);
        }
        // The high half is (rotateLeft(acc, 23) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index at which the mixed state equals target, or -1. key starts at seed ^
     * target, so target enters both the state and the comparison.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 488203922;
        int mix = reverse ^ 0x1d196692;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = mix - mix * acc;
            int u = t * value + (acc & 0x184 ^ (acc | t));
            acc = ((key | u) ^ key & 0x198) + ((key | key) ^ key & 0x50) ^ u;
            mix = t + (acc - acc + Integer.rotateRight(t, t & 0x1f));
            for (int round = 0; round < 2; round++) {
                // (mix + key) * 917 wraps on overflow, so this signed test against the round
                // number depends on the wrapped product, not on the sign of mix + key.
                if ((mix + key) * 917 > round) {
                    key += Integer.lowestOneBit(key) ^ key;
                } else {
                    mix += (key + acc) * 957;
                }
            }
            // A selector from mix and the element picks the update: 0 adds to key, 1 XORs a
            // shifted mix into key, 2 subtracts acc * mix from acc, and 3 subtracts a key-based
            // term from acc.
            int selector = ((mix | value) ^ mix & 0x304) & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    int reduce;
                    if (selector != 2) {
                        if (selector != 3) {
                            delta = (Integer.reverse(mix) ^ mix) + (acc + key) * 997;
                            key ^= delta;
                        } else {
                            reduce = key - seed - (key ^ mix);
                            acc -= reduce;
                        }
                    } else {
                        reduce = acc * mix;
                        acc -= reduce;
                    }
                } else {
                    delta = (mix << (value & 0x1f)) - (mix ^ key);
                    key ^= delta;
                }
            } else {
                key += mix - seed - (mix ^ mix);
            }
            // Each match overwrites found, so the last match wins.
            if ((Integer.rotateLeft(acc, 2) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns the last index at which the chained mixer equals target, or -1. key absorbs each
     * element through value ^ key, so later tests depend on every earlier element.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int mix = 0x1d1965e9 ^ Integer.reverseBytes(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                Integer.reverseBytes(mix);
                mix ^= key * mix;
            }
            int rotateRight = Integer.rotateRight(key, key & 0x1f);
            int t = key + rotateRight;
            int current = this.seed;
            int u = mix ^ (key + current) * 547 + t;
            // This signed test holds when adding key made the sum smaller than rotateRight: for a
            // negative key unless the sum underflows, or for a positive key that overflows.
            if (t < rotateRight) {
                mix = u - (rotateRight + current - (current + key) * 861);
                rotateRight -= Integer.bitCount(mix) ^ rotateRight;
            } else {
                mix = u - (u ^ u ^ current * key);
            }
            key += (this.seed ^ mix) + (value ^ key);
            if ((Integer.rotateLeft(rotateRight, 18) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Subtracts each packed word from a running total; result[i] is the total after element i.
     */
    public long[] mixLongsSixth(int[] values) {
        int state = this.seed;
        int acc = 0x1d1966d3 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // A new two-slot array for each element holds state * u and u rotated by state & 0x1f,
            // which the loop below feeds into u in that order.
            int[] parts = new int[2];
            int value = values[index];
            int t = acc * acc - (acc + value) * 977 + acc * state;
            int u = t ^ (t + state ^ acc + acc);
            acc += Integer.rotateLeft(u, value & 0x1f) + (this.seed + state) * 987;
            parts[0] = state * u;
            parts[1] = Integer.rotateLeft(u, state & 0x1f);
            for (int part = 0; part < 2; part++) {
                u -= (acc + acc) * 633 + (state - parts[part]);
            }
            // << binds tighter than & and & tighter than ^, so this is (u & 0xffffffffL) ^ (high
            // << 32): u sits in the low half and rotateLeft(u, 10) ^ state ^ acc in the high half.
            total -= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 10) ^ state ^ acc) << 32;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes two ints into one. key uses first ^ second, while t and the rotation of mix use first
     * alone, so argument order matters.
     */
    public int mixTwo(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverse(key) ^ 0x1d196511;
        int t = key - (488203537 + first ^ ((mix | key) ^ mix & 0x3dc));
        int u = t ^ (seed * t ^ (mix + first) * 493);
        int v = u + (Integer.highestOneBit(u) ^ 0x1d196511);
        Integer.rotateRight(488203537, v & 0x1f);
        int w = mix * v;
        // Four rounds update v and mix from w, which stays fixed at mix * v as set before the
        // loop.
        for (int round = 0; round < 4; round++) {
            v -= (w + w) * 11 - Integer.rotateRight(mix, first & 0x1f);
            int shift = v & 0x1f;
            // rotateLeft(w, s) - (w << s) leaves just the bits the rotation wrapped to the low
            // end: for w = 0x80000001 and s = 1, this is 3 - 2, which is 1.
            mix -= Integer.rotateLeft(w, shift) - (w << shift);
        }
        return Integer.rotateLeft(w, 6) ^ v ^ mix;
    }

    /**
     * Works like countCharsMod11 with 13 slots: each counted character adds 1 to 4 to one slot in
     * 0 to 12.
     */
    public int[] countCharsMod13(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488204440;
        int mix = reverseBytes ^ 0x1d196898;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = mix + (acc + ch - (mix - acc));
            int u = state * acc ^ acc - acc;
            acc = (u ^ u) + (acc - ((acc | acc) ^ acc & 0x356) + ch) * 57;
            mix = t + (Integer.lowestOneBit(t) ^ acc ^ u * u);
            // Both this test and the next are signed comparisons on wrapping products and sums, so
            // overflow can flip the branch taken.
            if (u * acc <= mix) {
                state = ((u | mix) ^ u & 0x308) - (u - ch);
            } else {
                state = (acc + acc) * 143 ^ (u ^ Integer.highestOneBit(mix));
            }
            if ((state + mix) * 473 <= ch) {
                mix -= state * acc;
                acc = Integer.rotateRight(mix, acc & 0x1f) ^ acc;
            } else {
                state = acc << (this.seed & 0x1f) ^ state;
            }
            // The sign bit is masked off before % 13 so the index stays in range.
            counts[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Adds each packed word to a running long total, wrapping on overflow; result[i] is the sum
     * for elements 0 to i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203580;
        int mix = reverse ^ 0x1d19653c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Each of the three rounds rebuilds mix from state rotated by seed & 0x1f and from the
            // previous mix.
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateLeft(state, this.seed & 0x1f) - (mix & 0x353 ^ (mix | acc));
            }
            // state and acc are updated in turn three times, each reading the other's newest
            // value.
            for (int round = 0; round < 3; round++) {
                state += (acc ^ mix) + (mix + value) * 889;
                acc += (state ^ mix) - (state + acc) * 993;
            }
            int t = acc - ((Integer.reverse(state) ^ state) - ((this.seed | acc) ^ acc & 0x384));
            state += (t + value) * 447 - (Integer.lowestOneBit(t) ^ state);
            // t << (value & 0x1f) drops the bits shifted past bit 31 before the XOR.
            acc = t ^ t << (value & 0x1f);
            total += (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps one int to one int: mix comes from the bit-reversed seed ^ value, then three passes
     * compare a seed-rotated constant with t to choose between shrinking t and XORing into u.
     */
    public int hashIntOnce(int value) {
        int mix = Integer.reverse(this.seed ^ value) ^ 0x1d196521;
        int t = (mix >> (value & 0x1f)) + Integer.rotateRight(488203553, 1);
        int u = mix - this.seed * t;
        int rounds = 3;
        do {
            if (Integer.rotateRight(488203553, this.seed & 0x1f) <= t) {
                t -= 488203553 + value + Integer.rotateLeft(t, 1);
            } else {
                u ^= (this.seed + 488203553) * 975;
            }
        } while (--rounds > 0);
        int current = this.seed;
        // + binds tighter than ^, so the rotated term plus u is computed before the final ^ t.
        return Integer.rotateLeft(488203553 - ((u >> (current & 0x1f)) + (current + u) * 471), 30) + u ^ t;
    }

    /**
     * Uses the same traversal as hashMatrix: up to 16 non-null rows, each read right to left over
     * at most 16 cells, with the result packed into a long.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488204046;
        int mix = reverse ^ 0x1d19670e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][width - 1 - col];
                    // Two bits of mix rotated by the cell value pick the case: 0 rebuilds mix, 1
                    // XORs into mix, and 2 or 3 changes state.
                    int selector = Integer.rotateLeft(mix, value & 0x1f) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            state ^= (mix | value) ^ mix & 0x201;
                        } else {
                            mix ^= mix - acc + Integer.rotateLeft(state, mix & 0x1f);
                        }
                    } else {
                        mix = (this.seed + state) * 775 - (mix & 0x17c ^ (mix | acc));
                    }
                    // The right side is 3 * state + acc, wrapping on overflow.
                    state ^= state + state + (acc + state);
                    mix += (Integer.bitCount(value) ^ mix) + (mix - this.seed);
                    acc += value * state ^ Integer.rotateRight(acc, state & 0x1f);
                }
            }
        }
        // The high half is (rotateLeft(acc, 7) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same contract as sortInts with a different mixer: it returns the derived ints
     * sorted, not the input values.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 488203921;
        int mix = reverse ^ 0x1d196691;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = acc - (Integer.lowestOneBit(this.seed) ^ mix);
            mix = mix * mix ^ Integer.rotateRight(state, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += mix ^ t;
                // When state's low five bits are 0 it adds itself: 32 becomes 64. Otherwise it
                // adds its unsigned shift: 33 shifts by 1 and becomes 33 + 16 = 49.
                state += state >>> (state & 0x1f);
            }
            int u = t - Integer.rotateRight(mix, t & 0x1f);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateRight(state, state & 0x1f) + (mix - state);
            }
            // The element enters through this product and through the rotation of state that set
            // mix.
            acc = u - (value + u) * 123;
            sorted[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        selectionSort(sorted, count, descending);
        return sorted;
    }

    /**
     * Has the same contract as rehashMapKeys: a LinkedHashMap in source order with keys renamed to
     * prefix + key + hex stamp, and the stamp chains across entries through state.
     */
    public Map<String, String> stampMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x1d1967a6 ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.bitCount(hashCode);
            int[] parts = new int[2];
            int t = Integer.reverseBytes(this.seed) ^ state;
            int current = this.seed;
            parts[0] = state ^ current;
            parts[1] = Integer.rotateRight(t, current & 0x1f);
            for (int part = 0; part < 2; part++) {
                t ^= Integer.rotateRight(state, parts[part] & 0x1f) - acc * t;
            }
            // The key's hashCode matters only in this comparison with state << (state & 0x1f):
            // when they differ, u is built from acc, t and seed; when they are equal, from acc and
            // state.
            int u = state << (state & 0x1f) != hashCode ? acc - t - (state - (Integer.highestOneBit(this.seed) ^ t) ^ this.seed)
                    : ((acc | state) ^ acc & 0xe8) + state;
            state = ((this.seed | acc) ^ acc & 0x204) + u;
            // The stamp is (rotateLeft(t, 4) + acc) ^ state, printed as unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the counted characters taken from last to first, so each chunk holds characters in
     * reverse order and the chunks joined give the reversed prefix. Null or empty text gives an
     * empty array.
     */
    public String[] splitAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488204474;
        int mix = bitCount ^ 0x1d1968ba;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            state = (state + ch) * 701 + ((this.seed | mix) ^ mix & 0x1e2);
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                // The loop runs twice, with next 1 then 0. state + state wraps, so this signed
                // test can pass for large positive state whose double overflows.
                if (state + state < 25) {
                    mix = mix * acc - (state + acc) * 511;
                } else {
                    state += acc + next;
                }
            }
            acc += acc * state - Integer.rotateRight(acc, state & 0x1f);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= (mix + state) * 57 - (state + state);
            }
            mix ^= Integer.highestOneBit(this.seed) ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
            builder.append(ch);
            // & 2 tests bit 1 only, so a chunk ends when that bit is clear; the character is
            // appended before the test, so chunks are never empty.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a new Scrambler2 on every call and mixes its mixInt(value) result with seed, so the
     * result also depends on what Scrambler2 returns.
     */
    public int delegateHash(int value) {
        int mixed = new Scrambler2().mixInt(value);
        // key combines seed with the delegated result, and value is not read again, so value
        // reaches the rest of the method only through Scrambler2's mixInt.
        int key = seed ^ mixed;
        int mix = Integer.bitCount(key) ^ 0x1d1967da;
        int acc = 488204250 + (seed + mix + (key - mix));
        int t = key ^ ((acc | key) ^ acc & 0x17b);
        for (int round = 0; round < 3; round++) {
            // Each of three rounds uses a signed comparison of acc - round with mix to decide
            // between pulling mix down using the delegated result and growing acc.
            if (acc - round <= mix) {
                mix -= (seed + t) * 289 + (mix + mixed) * 231;
            } else {
                acc += (mix ^ acc) - (t ^ mix);
            }
        }
        int[] parts = new int[3];
        int u = t ^ ((t + t) * 641 ^ t * t);
        int v = u ^ Integer.rotateRight(u, acc & 0x1f);
        parts[0] = mixed ^ v;
        parts[1] = v - v;
        parts[2] = Integer.reverseBytes(mix) ^ v;
        // Each part updates acc in turn, and each update reads the acc left by the previous one,
        // so the order of the parts affects the result.
        for (int part = 0; part < 3; part++) {
            int p = parts[part];
            acc ^= v * p - ((p | acc) ^ acc & 0x3c0);
        }
        return Integer.rotateLeft(acc, 15) ^ v ^ mix;
    }

    // Selection sort of the first count entries; largest first when descending.
    private static void selectionSort(int[] values, int count, boolean descending) {
        // Each pass finds the smallest entry among i to count - 1, or the largest when descending,
        // and swaps it into position i, for about count squared over two comparisons. The strict
        // comparison keeps the first of equal values as best. count must not exceed values.length,
        // and both callers pass the array's own length.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? values[j] > values[best] : values[j] < values[best]) {
                    best = j;
                }
            }
            int tmp = values[i];
            values[i] = values[best];
            values[best] = tmp;
        }
    }
}
