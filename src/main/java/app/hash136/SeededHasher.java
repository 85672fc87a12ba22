/*
 * Turns ints, longs, doubles, byte arrays, strings, string maps and int matrices into
 * deterministic scrambled outputs keyed by the public seed field. Each method starts local working
 * words from seed and fixed constants, folds every input element through shifts, rotations,
 * wrapping multiplies and bit tests, and then emits either one digest per element or one digest
 * for the whole input. The methods keep no fields of their own between calls, so the same seed and
 * arguments give the same result, except for scrambleValue, which also depends on IntMixer3. Null
 * arrays, strings and maps behave as empty, and work is bounded by caps of 32 array elements, 64
 * characters, 16 by 16 matrix cells and 64 generated longs. The find methods report the last index
 * whose digest equals the target, the split methods cut a string where a digest bit test passes,
 * and the map methods rebuild keys with a hex digest suffix.
 */
package app.hash136;

import app.hash15.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances share nothing with each other, and every method rebuilds its working words from locals
 * on each call, so two instances with equal seed produce equal outputs.
 */
public final class SeededHasher {
    /**
     * Public and writable, and read afresh by every method, often several times inside one loop,
     * so assigning a new value changes every later result of every method.
     */
    public int seed = 592070;
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer value until a caller assigns it.
     */
    public SeededHasher() {
        salt = 61844894L;
    }

    /**
     * Hashes one int. The input is XORed with seed, its bit-reversed form becomes the key, and
     * three rounds either add into state or fold into other, depending on a test against the round
     * counter. Arithmetic wraps silently on overflow, which the mixing relies on.
     */
    public int mixValue(int input) {
        int mix = input ^ this.seed;
        int key = Integer.reverse(mix) ^ 0x3afaf9c;
        int combined = mix ^ key;
        // The rotation distance is masked to 0..31; Java int rotations and shifts only use those
        // low five bits anyway, so the mask keeps the distance explicit.
        int state = combined - Integer.rotateRight(key, (0x3afaf9c ^ (Integer.rotateRight(61845404, 28) ^ combined)) & 0x1f);
        int acc = (key + key) * 493;
        int other = key ^ this.seed;
        for (int i = 0; i < 3; i++) {
            // Java gives & higher precedence than ^, so the left side is acc ^ (acc & 0x167),
            // which equals acc with the bits in the mask 0x167 cleared. It is then compared
            // against the round counter 0, 1, 2.
            if (((acc | acc) ^ acc & 0x167) <= i) {
                int seedValue = this.seed;
                state += (acc + seedValue) * 521 + (other - seedValue);
            } else {
                other ^= acc - state ^ Integer.rotateRight(other, this.seed & 0x1f);
            }
        }
        // Addition binds tighter than ^, so this is state ^ (rotateLeft(acc, 14) + other), not
        // (state ^ rotated) + other.
        return state ^ Integer.rotateLeft(acc, 14) + other;
    }

    /**
     * Returns one int per input element, up to 32. mix, key and state carry over from element to
     * element, so each output depends on all earlier elements as well as on its own value. A null
     * array yields an empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61844999;
        int key = bitCount ^ 0x3afae07;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements past index 31 are ignored; for example, a 40-element array gives a
            // 32-element result.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int base = state ^ mix - key;
            mix = key + key + (mix & 0x4b ^ (mix | value));
            int shift = mix & 0x1f;
            int acc = base + Integer.rotateLeft(base, shift);
            int merged = mix | value;
            // Masking with 3 yields 0, 1, 2 or 3. Case 0 rewrites mix, case 1 rewrites key, and
            // cases 2 and 3 share the subtraction from acc.
            int branch = (mix & 0x3de ^ merged) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (mix & 0x2ff ^ merged) - (mix << (value & 0x1f));
                } else {
                    key = key - this.seed ^ mix >> (acc & 0x1f);
                }
            } else {
                // mix | mix is just mix, so this is (mix & 0x202 ^ mix) minus key shifted by the
                // same distance used for acc.
                mix = (mix & 0x202 ^ (mix | mix)) - (key << shift);
            }
            key ^= acc - value;
            state = acc - ((acc ^ key) - (key - this.seed));
            // Evaluates as (rotateLeft(state, 15) + key) ^ mix, because + binds before ^.
            result[index] = Integer.rotateLeft(state, 15) + key ^ mix;
        }
        return result;
    }

    /**
     * Copies the map into a new LinkedHashMap that keeps the input iteration order. Each key gets
     * prefix plus the key text plus a hex digest, and the value is kept as text. The digest state
     * chains across entries, so reordering the input changes the suffixes.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 61845731;
        int key = reversed ^ 0x3afb0e3;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty, modifiable map rather than null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then both hashes and
            // appears in the output key.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int sum = mix + (key + mix);
            // Because & binds before ^, (sum | sum) ^ sum & 0x252 equals sum with the bits in the
            // mask 0x252 cleared.
            int step = ((sum | sum) ^ sum & 0x252) + Integer.rotateRight(state, key & 0x1f);
            key = Integer.lowestOneBit(this.seed) ^ step;
            mix = sum + (state * hash - (state >>> (state & 0x1f)));
            // The equality case is a narrow one that replaces state with key * mix; every other
            // case adjusts key.
            if ((Integer.reverse(mix) ^ key) != state) {
                key += (mix ^ state) + (state >> (key & 0x1f));
            } else {
                state = key * mix;
            }
            state -= (mix | state) ^ mix & 0x211;
            // The entry's String hashCode is mixed into state here, and the product masked with 3
            // picks one of four updates, each to a different working word.
            int branch = (state + hash) * 755 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateRight(state, state & 0x1f) ^ key - mix;
                        } else {
                            key -= hash ^ mix;
                        }
                    } else {
                        mix += (key << (hash & 0x1f)) + (mix >>> (this.seed & 0x1f));
                    }
                } else {
                    key ^= ((state | key) ^ state & 0x102) - (mix ^ state);
                }
            } else {
                key -= state;
            }
            // The suffix is Integer.toHexString output: lowercase, without leading zeros, one to
            // eight characters. If two built keys collide, put replaces the earlier value but
            // keeps its original position. For example, prefix "p", key "a" and a digest of 0x1f
            // give "pa1f".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 24) ^ mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of the input into consecutive pieces. Joined in order, the
     * pieces give back exactly those characters. A null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845581;
        int key = reversed ^ 0x3afb04d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix keeps its sign bits
            // here.
            mix ^= (key + mix) * 157 - (mix >> (mix & 0x1f));
            int rounds = 4;
            // The do-while runs with rounds equal to 4, 3, 2 and 1, so four passes. The rotation
            // distance in the else branch follows the counter.
            do {
                if (Integer.rotateRight(mix, this.seed & 0x1f) == state) {
                    state += (state + mix) * 849;
                } else {
                    mix ^= Integer.rotateRight(key, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int step = state + state * mix;
            // The character enters the chain only through this state update, which then drives the
            // cut test below.
            state = step - (step + ch - (this.seed + step) * 359);
            builder.append(ch);
            // A piece ends after the current character when bit 1 of the digest is clear. Roughly
            // half the positions qualify, so pieces are short, and one-character pieces are
            // common.
            if (((Integer.rotateLeft(state, 11) - key ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; without this check, characters after the last cut would be
        // lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Passing a correctly sized array lets toArray fill it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces a list of pseudo-random longs whose length is count clamped to 0..64. The raw count
     * is also XORed into the starting mix, so results for different counts differ from the very
     * first element.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845260;
        int key = reversed ^ 0x3afaf0c;
        List<Long> result = new ArrayList<>();
        // For example, count -5 gives an empty list and count 100 gives 64 elements, but both
        // still feed their raw value into mix.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down to 0 on the last element; it takes part in the branch test and in the
            // shift distance.
            int remaining = limit - 1 - i;
            int step = mix + Integer.rotateRight(key, key & 0x1f) + (state - key);
            int seedValue = this.seed;
            key ^= (state | seedValue) ^ state & 0x3b9 ^ (key ^ key);
            state -= step - step;
            // The product wraps on overflow, so this comparison is effectively decided by the sign
            // and bit pattern of step * seed rather than by their true size.
            if (step * seedValue >= remaining) {
                int acc = step + ((seedValue ^ key) + ((step | step) ^ step & 0x3bf));
                mix = acc ^ (acc + state) * 617 - (acc >>> (remaining & 0x1f));
            } else {
                mix = step >> (seedValue & 0x1f) ^ ((step | step) ^ step & 0x3a5);
            }
            int rounds = 4;
            // Four passes, each either lowering key or folding the byte-reversed key into state.
            do {
                if (state - mix < key) {
                    key -= mix - state ^ mix * mix;
                } else {
                    state ^= Integer.reverseBytes(key) ^ key;
                }
            } while (--rounds > 0);
            // Precedence makes this ((long) high << 32) ^ (state & 0xffffffffL). The mask stops a
            // negative state from sign-extending over the high half, so the high 32 bits hold the
            // digest word and the low 32 bits hold state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 5) + key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scans up to 32 values and returns the last index whose computed digest equals target, or -1
     * if none does. The element values feed the digest, but they are never compared with target
     * directly.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 61844911;
        int key = reversed ^ 0x3afadaf;
        // A null array gives a count of 0, so the loop is skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 2;
            // remaining starts at 2, so the body runs twice, with next equal to 1 and then 0
            // before the break.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // >>> is an unsigned shift, so a negative key shifts in zeros here; the comparison
                // itself is signed.
                if (key >>> (state & 0x1f) >= mix) {
                    state -= (state | key) ^ state & 0xfa;
                } else {
                    mix += (key + next) * 919 + ((seed | state) ^ state & 0x298);
                }
                remaining = next;
            }
            int step = key + (state * value + (state ^ state));
            mix -= step + state;
            int merged = step + ((mix | step) ^ mix & 0x210);
            key = merged - ((Integer.reverse(seed) ^ merged) + ((mix | value) ^ mix & 0x2be));
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = ((state | mix) ^ state & 0x384) + (mix + state);
                    } else {
                        key *= seed;
                    }
                } else {
                    key -= (state << (state & 0x1f)) - (mix + key) * 177;
                }
            } else {
                key = Integer.rotateLeft(state, value & 0x1f);
            }
            state ^= state - key;
            // Later matches overwrite found, so with several matches the highest index wins.
            if ((Integer.rotateLeft(state, 19) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes one int by first passing it through IntMixer3.mixSingle, on a new instance each call,
     * and then combining that result with seed through one branch selected from the low bits of
     * state - seed.
     */
    public int scrambleValue(int value) {
        int mixed = new IntMixer3().mixSingle(value);
        int state = this.seed ^ mixed;
        int key = Integer.reverseBytes(state) ^ 0x3afb17a;
        int seedValue = this.seed;
        int step = key ^ (61845882 << (seedValue & 0x1f) ^ ((key | seedValue) ^ key & 0x258));
        int acc = step ^ step - step;
        int sum = 61845882 + (state - acc + ((state | state) ^ state & 0x11));
        // Reads as sum - ((reverseBytes(mixed) ^ sum) ^ (acc + mixed)), because + binds before ^
        // and ^ groups left to right.
        int result = sum - (Integer.reverseBytes(mixed) ^ sum ^ acc + mixed);
        int currentSeed = this.seed;
        // The branch is taken from (state - seed) & 3. Values 2 and 3 both go to the XOR into acc.
        int branch = state - currentSeed & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= result;
            } else {
                state ^= Integer.rotateLeft(state, currentSeed & 0x1f) - ((mixed | result) ^ result & 0x245);
            }
        } else {
            acc -= state;
        }
        // Evaluates as (rotateLeft(result, 12) - acc) ^ state.
        return Integer.rotateLeft(result, 12) - acc ^ state;
    }

    /**
     * Builds the same kind of result as hashMapEntries, with its own digest chain: it starts from
     * the bit-reversed seed and runs three rounds per entry.
     */
    public Map<String, String> hashMapPairs(Map<String, String> map, String prefix) {
        int reversed = Integer.reverse(this.seed);
        int state = 61845266;
        int key = reversed ^ 0x3afaf12;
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
            int shifted = key >>> (hash & 0x1f);
            // This is a signed comparison of the rotated key against state; only the other branch
            // mixes hash directly into key.
            if (Integer.rotateRight(key, this.seed & 0x1f) >= state) {
                shifted = Integer.rotateLeft(key, state & 0x1f);
            } else {
                key -= key + hash - (this.seed + shifted) * 309;
            }
            int step = key ^ hash * shifted;
            int acc = shifted - (step + shifted) * 557;
            int remaining = 3;
            // Three passes, with next equal to 2, 1 and 0, compared against state ^ seed.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int seedValue = this.seed;
                if ((state ^ seedValue) >= next) {
                    state += (acc | state) ^ acc & 0xc4;
                } else {
                    acc += seedValue * acc;
                }
                remaining = next;
            }
            key = step + state * state;
            // Evaluates as (rotateLeft(state, 30) - key) ^ acc before hex conversion.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 30) - key ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into one printable character each, so
     * the output length equals min(length, 64). A null input gives "".
     */
    public String encodeTextShift(String input) {
        int reversed = Integer.reverse(this.seed);
        int state = 61845033;
        int key = reversed ^ 0x3afae29;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Indexing from length - 1 down to 0 means the first output character comes from the
            // last input character within the cap.
            char ch = input.charAt(length - 1 - i);
            key += this.seed * state - Integer.rotateRight(key, state & 0x1f);
            int seedValue = this.seed;
            int step = (key >>> (key & 0x1f)) + ((state | seedValue) ^ state & 0x2e6);
            state ^= step - ch ^ state - key;
            // (step + key) & 3 selects the branch. Cases 2 and 3 both rebuild step from state,
            // seed and key.
            int branch = step + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step = (step | state) ^ state & 0x3a8 ^ (seedValue ^ key);
                } else {
                    state -= (step | step) ^ step & 0x1e1;
                }
            } else {
                key -= step - step;
            }
            int acc = step + ((ch | key) ^ key & 0x39a);
            // Six digest bits are added to 32, so every output character lies between space (32)
            // and underscore (95). For example, masked value 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 26) - key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Another key-rewriting copy of the map. Per entry, mix and state are updated from the key
     * hash, four rounds cross-mix mix and key, and then key is reset from state and seed.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845263;
        int key = reversed ^ 0x3afaf0f;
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
            // The hash is not read until the state update below; this line only advances mix from
            // the previous entry's words.
            mix += (state + mix) * 749 - (mix ^ state);
            state = state - ((Integer.reverse(state) ^ mix) + (Integer.highestOneBit(this.seed) ^ key))
                    ^ (Integer.highestOneBit(hash) ^ mix) - (Integer.lowestOneBit(mix) ^ key);
            // Each of the four rounds feeds the updated mix into key, so their order matters.
            for (int round = 0; round < 4; round++) {
                mix -= (state ^ mix) + (mix + state);
                key ^= (key >>> (key & 0x1f)) - (mix ^ key);
            }
            int rotated = key ^ Integer.rotateLeft(state, this.seed & 0x1f);
            // Reduces to rotated ^ seed ^ rotated, so the key carried to the next entry is just
            // seed.
            key = rotated ^ (this.seed ^ rotated);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 24) + key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Rebuilds map keys like the other map methods. In this one the key's text appears in the
     * output, but its hash never feeds the digest, so the suffixes depend only on seed and on the
     * entry's position.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845352;
        int key = reversed ^ 0x3afaf68;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int low = mix ^ Integer.lowestOneBit(state);
            // When key - state differs from low, state is rebuilt from seed and low; otherwise low
            // is taken from the state/key difference.
            if (key - state != low) {
                int seedValue = this.seed;
                state = (seedValue + low) * 385 ^ low + seedValue;
            } else {
                low = state - key;
            }
            state -= state - key - ((state | state) ^ state & 0xe);
            mix = low + ((key | key) ^ key & 0x2bf ^ ((low | low) ^ low & 0x20d));
            key -= (mix >> (mix & 0x1f)) + (Integer.bitCount(mix) ^ key);
            // Evaluates as (rotateLeft(state, 10) - key) ^ mix.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 10) - key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to one output byte each. mask is XORed with seed to start mix, and the
     * working words chain across positions.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int mix = mask ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61845373;
        int key = bitCount ^ 0x3afaf7d;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // Bytes are signed, so a value such as 0xF0 enters the arithmetic as -16.
            byte value = data[index];
            int rounds = 3;
            // Three passes that each rebuild state from key and the current byte.
            do {
                int step = key + value + (state + value) * 525;
                state = step * key ^ step;
            } while (--rounds > 0);
            // Four rounds that fold state, key and the bit-reversed state into mix.
            for (int round = 0; round < 4; round++) {
                int acc = mix + (Integer.highestOneBit(this.seed) ^ mix);
                mix = acc ^ ((state | key) ^ state & 0x65 ^ (Integer.reverse(state) ^ acc));
            }
            int seedValue = this.seed;
            int step = state + (mix + seedValue) * 655;
            int sum = mix + step;
            state = step + (sum * 467 - sum);
            // mix is reset to key + seed at the end of every element, so the next element starts
            // from that value rather than the rounds above.
            mix = key + seedValue;
            // The cast keeps only the low 8 bits of the int digest.
            result[index] = (byte) (Integer.rotateLeft(state, 3) ^ mix ^ key);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces, working from the last character to the first, so
     * each piece holds characters in reversed order. Joined, the pieces give the reversed prefix.
     * For example, "abc" could come back as ["cb", "a"].
     */
    public List<String> splitWords(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845601;
        int key = reversed ^ 0x3afb061;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int step = key ^ ch;
            // Each round sets mix to seed, since mix - (mix - seed) equals seed, so mix enters the
            // rest of the step as seed.
            for (int round = 0; round < 2; round++) {
                mix -= mix - this.seed;
            }
            key = step ^ step + state;
            int acc = state + (((mix | key) ^ mix & 0x83) - state * mix);
            int remaining = 1;
            // Runs once, with next equal to 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += mix ^ Integer.bitCount(mix);
                mix = (acc + next) * 607 ^ key >> (next & 0x1f);
                remaining = next;
            }
            state = acc + (key + mix ^ ((acc | key) ^ acc & 0x3dd)) - (mix - key + (key - ch));
            builder.append(ch);
            // A cut happens when the low three digest bits are all zero, about one position in
            // eight, so pieces are longer than in splitChunks.
            if (((Integer.rotateLeft(state, 28) ^ mix ^ key) & 7) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the tail that ended without a cut.
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 14 buckets. Each character
     * adds a weight from 1 to 4 to one bucket, so the bucket total lies between n and 4n for n
     * counted characters.
     */
    public int[] histogram(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845501;
        int key = reversed ^ 0x3afaffd;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        // Always 14 buckets, even for null or empty input, which returns all zeros.
        int[] buckets = new int[14];
        for (int i = 0; i < length; i++) {
            int step = key + (input.charAt(length - 1 - i) + mix) * 123;
            mix -= Integer.highestOneBit(step) ^ step;
            int seedValue = this.seed;
            int acc = step - (mix * seedValue - (state ^ mix));
            key = acc - (((seedValue | mix) ^ mix & 0x97) - (acc + mix) * 981);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= (state + mix) * 457;
                key = key * mix + (key + state) * 369;
                remaining = next;
            }
            int rounds = 3;
            // Three passes: equality holds only when mix is zero, in which case mix is lowered,
            // and otherwise state is XORed with seed.
            do {
                if ((mix ^ state) == state) {
                    mix -= Integer.reverse(this.seed) ^ state;
                } else {
                    state ^= this.seed;
                }
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit so that % 14 lands in 0..13. A negative
            // remainder would throw ArrayIndexOutOfBoundsException. The weight (key & 3) + 1 is 1
            // to 4.
            buckets[((Integer.rotateLeft(state, 21) ^ mix ^ key) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to one byte each. Apart from the input byte, it is driven only by mix
     * and key, both started from mask ^ seed, mixed with a fixed constant on every step.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int mix = mask ^ seed;
        int key = Integer.reverse(mix) ^ 0x3afaeb0;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int step = key + (Integer.rotateLeft(61845168, 16) ^ (key ^ 0x3afaeb0));
            int product = mix * 61845168;
            int acc = step - (product - seed * step);
            mix = mix + product - ((61845168 >>> (acc & 0x1f)) + (Integer.lowestOneBit(61845168) ^ acc));
            // Simplifies to the input byte value, so key here equals the signed byte before the
            // branch adjusts it.
            key = acc - (acc - value);
            // Because doubling wraps, this holds for key from 1 to 2^30-1 and from -2^31 to
            // -2^30-1. For example, key 5 gives 10 > 5, while key 2^30 doubles to -2^31 and fails.
            if (key + key > key) {
                key ^= ((seed | key) ^ key & 0x320) - ((mix | mix) ^ mix & 0x191);
            } else {
                mix = (Integer.highestOneBit(mix) ^ key) - key;
            }
            // Evaluates as (rotated constant + key) ^ mix and keeps the low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(61845168, 8) + key ^ mix);
        }
        return result;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into one long. Null rows are skipped. Cells
     * are visited row by row, with mix, state and key carried between them, so position matters as
     * well as value.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845442;
        int key = reversed ^ 0x3afafc2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row contributes nothing and does not advance the state.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int step = mix - ((Integer.bitCount(key) ^ mix) + Integer.rotateRight(state, value & 0x1f));
                    int rounds = 3;
                    do {
                        // Three passes. The ternary picks a rotated step when state - key > state,
                        // which without overflow means key is negative.
                        key ^= state - key > state ? Integer.rotateRight(step, key & 0x1f)
                                : Integer.bitCount(step) ^ state ^ ((key | rounds) ^ key & 0x1a0);
                    } while (--rounds > 0);
                    // A fresh four-word array per cell. Each word is subtracted from key in turn,
                    // with key itself also subtracted each time.
                    int[] parts = new int[4];
                    int reversedState = Integer.reverse(state) ^ step;
                    int diff = state - value;
                    key = key - (reversedState ^ diff) - diff;
                    int high = Integer.highestOneBit(value) ^ key;
                    int seedValue = this.seed;
                    mix = high + (state ^ seedValue) ^ step;
                    parts[0] = mix - seedValue;
                    parts[1] = Integer.rotateLeft(state, mix & 0x1f);
                    int merged = value | state;
                    parts[2] = state & 0x2ae ^ merged;
                    parts[3] = merged ^ state & 0xb;
                    for (int part = 0; part < 4; part++) {
                        key -= parts[part] + key;
                    }
                    // The product with seed wraps, which is part of the mixing.
                    state -= this.seed * mix;
                }
            }
        }
        // Packs (rotateLeft(state, 26) + key) ^ mix into the high 32 bits and the unsigned state
        // into the low 32 bits. An empty or null matrix still returns the packed starting values.
        return (long) (Integer.rotateLeft(state, 26) + key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    // Mixes every value, then orders the result with a selection sort.
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int state = 61845557;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // One shift distance, taken from mix, drives both the unsigned shift of state and the
            // rotation of mix.
            int shift = mix & 0x1f;
            int acc = state >>> shift;
            int rotated = mix ^ Integer.rotateRight(mix, shift);
            state = (rotated + acc) * 787;
            // The output mix mostly carries value | rotated, so set bits of the input survive into
            // it before the final XOR.
            mix = rotated & 0x2e3 ^ (value | rotated);
            int rounds = 4;
            do {
                // Four passes with rounds 4, 3, 2 and 1; the comparison uses the bit-reversed
                // counter XOR state.
                if ((Integer.reverse(rounds) ^ state) <= rounds) {
                    acc -= Integer.highestOneBit(state) ^ state;
                } else {
                    acc = Integer.rotateLeft(acc, rounds & 0x1f) + (Integer.reverseBytes(acc) ^ state);
                }
            } while (--rounds > 0);
            // Evaluates as mix ^ (rotateLeft(state, 25) + acc).
            result[index] = mix ^ Integer.rotateLeft(state, 25) + acc;
        }
        int next;
        // Selection sort over the mixed values. For each start position it scans the rest for the
        // smallest value (largest when descending) and swaps it in. For example, [3, 1, 2]
        // ascending becomes [1, 2, 3]. The cost is quadratic but bounded by the 32-element cap.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // Strict comparisons keep the first of equal values as best, but swapping can
                // still reorder equal values, so the sort is not stable.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns each double multiplied by a factor from 1 to 128 and divided by |key| + 1, where key
     * is derived from the running state. Zero stays zero, NaN stays NaN, and infinities keep their
     * sign.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61845846;
        int key = bitCount ^ 0x3afb156;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in their high bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int round = 0;
            int rounds;
            // Four passes. rounds is set to 4 on every pass, including the last one before the
            // break, so the do-while below also runs four times.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                if ((key + state) * 141 == mix) {
                    state -= key - mix;
                } else {
                    mix -= Integer.lowestOneBit(state) ^ key;
                }
                round++;
            }
            int doubled = state + state;
            int shifted;
            do {
                Integer.highestOneBit(state);
                // state does not change inside this loop, so shifted ends as key << (state &
                // 0x1f).
                shifted = key << (state & 0x1f);
            } while (--rounds > 0);
            key -= state - this.seed - doubled * 683;
            state += shifted ^ shifted;
            mix = shifted - (Integer.highestOneBit(bits) ^ state);
            // For example, with masked bits 3 the factor is 4.0, and with key -1 the divisor is
            // 2.0, so an input of 10.0 becomes 20.0.
            result[index] = values[index] * (((Integer.rotateLeft(state, 8) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints with seed. The three inputs are XORed into mix, three rounds update mix
     * from seed and state, and the method returns from inside the loop once the counter reaches
     * zero.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x3afae70;
        // The fixed offsets fold into one constant, so state is an affine function of mix - seed
        // with wraparound.
        int state = 61845104 - (-571191328 + (mix - seed));
        int acc = bits >>> (first & 0x1f) ^ (mix ^ state);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Reached on the fourth test, after three updates of mix; it is the only exit from
                // the loop.
                return mix - ((state | mix) ^ state & 0x1cd) ^ Integer.rotateLeft(state - (seed + state - state * state), 31) - acc;
            }
            int step = mix ^ (Integer.lowestOneBit(seed) ^ state);
            mix = step ^ (step + state) * 307;
            remaining = next;
        }
    }

    /**
     * Hashes up to 64 characters from first to last, starting from custom XOR seed, so different
     * custom values give independent hashes of the same text.
     */
    public int hashStringSeeded(String input, int custom) {
        int mix = custom ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 61845246;
        int key = reversed ^ 0x3afaefe;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // Three rounds. The round counter and its bit reversal perturb state, so each round
            // differs.
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(key, state & 0x1f) ^ seed * mix;
                state += (Integer.reverse(round) ^ state) - ((state | round) ^ state & 0x14);
            }
            mix -= state - mix - (mix ^ state);
            int remaining = 1;
            // Runs once, resetting state to seed ^ key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = seed ^ key;
                remaining = next;
            }
            state -= state - key;
            // The character only chooses a rotation distance (ch & 0x1f), so characters that share
            // their low five bits, such as 'A' and 'a', feed the same amount at this step.
            key -= mix - mix + Integer.rotateLeft(state, ch & 0x1f);
        }
        return Integer.rotateLeft(state, 4) ^ mix ^ key;
    }

    /**
     * Maps up to 32 ints to one digest each. mix, state and key chain across elements, so changing
     * one input changes its own output and every later output.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61845214;
        int key = bitCount ^ 0x3afaede;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix += (key ^ mix) + (mix + value) * 175;
            // Clearing the lowest set bit of key and masking with 3 picks the branch. Cases 2 and
            // 3 share the bit-reversal update of state.
            int branch = (Integer.lowestOneBit(key) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= Integer.reverse(state) ^ state;
                } else {
                    mix = mix ^ Integer.lowestOneBit(this.seed) ^ mix - mix;
                }
            } else {
                state += state << (mix & 0x1f);
            }
            int acc = Integer.bitCount(value) ^ mix;
            state = state ^ Integer.reverseBytes(value) ^ acc;
            int shifted = key << (mix & 0x1f);
            // Three rounds. By precedence each computes (shifted - mix) ^ (state << (seed & 0x1f))
            // and subtracts it from mix.
            for (int round = 0; round < 3; round++) {
                mix -= shifted - mix ^ state << (this.seed & 0x1f);
            }
            key = shifted ^ (Integer.lowestOneBit(shifted) ^ mix) - (value + mix) * 723;
            // Evaluates as rotateLeft(state, 8) ^ mix ^ key.
            result[index] = Integer.rotateLeft(state, 8) ^ mix ^ key;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, read from the last counted element backwards. Each long is folded to
     * 32 bits before it is mixed into state.
     */
    public long hashLongArray(long[] values) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 0x3afafa4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // With more than 32 elements, only the first 32 are read, and they are read in reverse
            // order.
            long value = values[count - 1 - index];
            // Multiplies mix by 17 with wraparound on every element.
            mix += mix << 4;
            int seedValue = this.seed;
            // value ^ value >>> 32 XORs the high half into the low half before the int cast, so
            // both halves affect the folded word.
            int step = state - ((((int) (value ^ value >>> 32) | 0x3afafa4) ^ 0x124) - (mix >>> (seedValue & 0x1f)));
            int branch = mix - mix & 3;
            int next;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        next = step ^ (branch != 3 ? step ^ seedValue : 61845412 * mix);
                    } else {
                        delta = mix + mix;
                        next = step - delta;
                    }
                } else {
                    delta = Integer.rotateRight(mix, seedValue & 0x1f) ^ (this.seed ^ 0x3afafa4);
                    next = step - delta;
                }
            } else {
                next = step + (step + mix) * 25;
            }
            state = (next ^ Integer.highestOneBit(61845412)) - ((mix | mix) ^ mix & 0x125);
        }
        // Precedence gives (high digest << 32) ^ (constant & 0xffffffffL). The low 32 bits
        // therefore come from the fixed constant, and only the high 32 bits depend on the input.
        return (long) (Integer.rotateLeft(61845412, 28) + state ^ mix) << 32 ^ 61845412 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that join back to that prefix.
     * A cut is decided per character by the chained state.
     */
    public List<String> splitGroups(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845406;
        int key = reversed ^ 0x3afaf9e;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            state = state * mix + key * key;
            for (int round = 0; round < 4; round++) {
                int shifted = key >>> (mix & 0x1f);
                // The four rounds start only from key and mix, and neither changes inside the
                // loop, so state ends the same as after one round, overwriting the product above.
                state = shifted - (shifted + key + (Integer.reverseBytes(shifted) ^ shifted));
            }
            mix = Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.reverse(key) ^ state);
            int seedValue = this.seed;
            int acc = key + (mix - seedValue) + (seedValue ^ state);
            key = acc ^ mix * state + (acc + ch) * 601;
            builder.append(ch);
            // A cut follows the current character when the low three digest bits are zero.
            if (((Integer.rotateLeft(state, 17) - key ^ mix) & 7) == 0) {
                groups.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            groups.add(builder.toString());
        }
        return groups;
    }

    /**
     * Returns the last index among the first 32 values whose digest equals target, or -1. target
     * is also XORed into the starting mix.
     */
    public int findIndexOfValue(int[] values, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 61845458;
        int key = bitCount ^ 0x3afafd2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int shifted = state ^ key << (key & 0x1f);
            mix = key - (mix - (state - seedValue)) ^ (seedValue + key) * 809;
            state = shifted ^ (Integer.reverseBytes(key) ^ shifted);
            key += ((key | mix) ^ key & 0x370) + (key + mix) * 443;
            int rounds = 4;
            do {
                // mix + rounds is smaller than mix only when the addition overflows, for example
                // when mix is Integer.MAX_VALUE and rounds is 1.
                if (mix + rounds < mix) {
                    key ^= (mix + mix) * 879 - (mix + value) * 43;
                } else {
                    state -= (this.seed | mix) ^ mix & 0x2e1;
                }
            } while (--rounds > 0);
            // Evaluates as (rotateLeft(state, 28) + key) ^ mix and compares it with target.
            if ((Integer.rotateLeft(state, 28) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scans up to 32 values and keeps the last index whose digest equals target; a null array or
     * no match gives -1.
     */
    public int findLastIndex(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int state = 61844937;
        int key = reversed ^ 0x3afadc9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = key >>> (key & 0x1f);
            state = (state ^ (key ^ value) + Integer.rotateLeft(shifted, seed & 0x1f) | key) ^ key & 0x363 ^ key >> (shifted & 0x1f);
            int acc = shifted ^ (seed ^ key ^ (shifted ^ value));
            // Rotating acc by the element's low five bits and masking with 3 picks one of four
            // updates: two adjust acc and two adjust key.
            int branch = Integer.rotateLeft(acc, value & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                int offset;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = acc * acc;
                        acc -= delta;
                    } else {
                        offset = acc + key - (acc - acc);
                        key -= offset;
                    }
                } else {
                    offset = Integer.reverse(value) ^ acc;
                    key -= offset;
                }
            } else {
                delta = ((key | key) ^ key & 0x78) - (key >> (acc & 0x1f));
                acc -= delta;
            }
            int result;
            // Signed comparison of the wrapped sum key + acc against state; it decides whether key
            // is updated again before result is formed.
            if (key + acc >= state) {
                key += (state ^ key) + (acc ^ state);
                result = acc - (state + acc);
            } else {
                result = acc - (((key | acc) ^ key & 0x208) + value * key);
            }
            // The digest is rotateLeft(state, 31) ^ result ^ key.
            if ((Integer.rotateLeft(state, 31) ^ result ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values, visited from the last counted element backwards, into buckets 0 to
     * 10. The TreeMap returns the buckets in ascending order and only holds buckets that received
     * at least one entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 61845428;
        int key = reversed ^ 0x3afafb4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Reverse traversal means each bucket list holds its entries in reverse input order.
            int value = values[count - 1 - i];
            key = Integer.rotateLeft(mix, key & 0x1f);
            int step = state ^ mix - key + (Integer.bitCount(mix) ^ key);
            for (int round = 0; round < 4; round++) {
                step -= Integer.highestOneBit(mix) ^ key;
            }
            state = step - ((Integer.lowestOneBit(value) ^ mix) - (Integer.reverse(value) ^ key));
            int branch = ((this.seed | state) ^ state & 0xca) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (mix ^ state) + Integer.rotateLeft(key, key & 0x1f);
                } else {
                    state *= value;
                }
            } else {
                state += key + value - mix * mix;
            }
            // Clearing the sign bit keeps the remainder in 0..10 before it becomes the map key.
            int bucket = ((Integer.rotateLeft(state, 14) ^ mix ^ key) & 0x7fffffff) % 11;
            // Creates each bucket's list on first use, so no bucket maps to an empty list.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ key, not the raw value; the key active at that step is needed to
            // recover the input.
            group.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes to one output byte each, starting mix from mask ^ seed, with state and
     * key chaining across positions.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int mix = mask ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61845288;
        int key = bitCount ^ 0x3afaf28;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            key ^= mix * key;
            // state - state cancels, so step starts as -(state ^ value), the negated XOR of the
            // old state with the signed byte.
            int step = state - state - (state ^ value);
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    step ^= (key >>> (step & 0x1f)) - (value + key) * 13;
                }
            } else {
                step += Integer.rotateRight(mix, mix & 0x1f) + (seed + step);
            }
            // Because & binds before ^ and + before the outer ^, this is ((step ^ (step & 0x111))
            // + (key >>> (key & 0x1f))) ^ step.
            state = ((step | step) ^ step & 0x111) + (key >>> (key & 0x1f)) ^ step;
            // Keeps the low 8 bits of (rotateLeft(state, 27) + key) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 27) + key ^ mix);
        }
        return result;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into printable characters in the range
     * 32 to 95, one per input character.
     */
    public String encodeText(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845767;
        int key = reversed ^ 0x3afb107;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            state += mix + ch ^ (this.seed ^ key);
            // mix - (mix + mix) equals -mix with wraparound; it is used as a multiplier for the
            // character below.
            int negated = mix - (mix + mix);
            int step = negated ^ (Integer.highestOneBit(state) ^ key) + ch * negated;
            int rounds = 4;
            // Four passes that each subtract a masked key combination from state. The mask
            // switches between 0x2d and 0xda depending on the equality test.
            do {
                int left;
                int right;
                if (step >>> (this.seed & 0x1f) == state) {
                    left = key | step;
                    right = key & 0x2d;
                } else {
                    left = key | state;
                    right = key & 0xda;
                }
                state -= left ^ right;
            } while (--rounds > 0);
            int remaining = 1;
            // Runs once with next equal to 0, so lowestOneBit(next) is 0 inside.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += Integer.rotateLeft(key, key & 0x1f);
                key += (Integer.lowestOneBit(next) ^ key) - (step ^ state);
                remaining = next;
            }
            mix = step + Integer.rotateRight(state, state & 0x1f);
            // Six bits of (rotateLeft(state, 1) - key) ^ mix are offset by 32, giving a character
            // from space to underscore.
            builder.append((char) (((Integer.rotateLeft(state, 1) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Encodes up to 64 characters from last to first into characters 32 to 95. It chains a single
     * state word and mix, with the character entering only through the multiplication into mix.
     */
    public String encodeTextAlt(String input) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x3afb089;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int step = state - (Integer.bitCount(61845641) ^ 0x3afb089);
            // A signed comparison between step and its rotation, which decides whether mix is
            // replaced or step is grown by a seed-dependent rotation.
            if (Integer.rotateLeft(step, 9) >= step) {
                mix = step - mix;
            } else {
                step += Integer.rotateLeft(step, this.seed & 0x1f);
            }
            int acc = mix ^ step - step;
            state = step ^ (acc + step) * 209;
            int shifted = acc ^ (61845641 << (acc & 0x1f)) - ((this.seed | state) ^ state & 0x32);
            // Only the exact sum 29 takes the first branch; every other sum adjusts shifted.
            if (state + shifted == 29) {
                state += Integer.reverseBytes(shifted) ^ 0x3afb089;
            } else {
                shifted += Integer.highestOneBit(state) ^ shifted ^ shifted;
            }
            mix = shifted * ch + Integer.rotateRight(61845641, 9);
            // The output uses the new state and mix with a fixed rotated constant, masked to six
            // bits and offset by 32.
            builder.append((char) (((Integer.rotateLeft(61845641, 19) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed into one int. first enters both through mix and again directly
     * in the final steps, so swapping the arguments generally changes the result.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 61845366;
        int key = reversed ^ 0x3afaf76;
        // key cancels out, leaving first ^ 0xe.
        int acc = key ^ (key ^ first ^ 0xe);
        for (int i = 0; i < 4; i++) {
            state = (Integer.lowestOneBit(acc) ^ mix) - (Integer.lowestOneBit(seed) ^ acc);
        }
        // (acc * acc) & 3 selects the update; the multiply wraps, which does not affect the low
        // two bits.
        int branch = acc * acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = acc ^ acc;
            } else {
                acc += (state >> (acc & 0x1f)) - (mix >> (seed & 0x1f));
            }
        } else {
            state = state >> (acc & 0x1f) ^ (mix + state) * 657;
        }
        int sum = mix + state + state * acc;
        int step = acc ^ (state - state ^ state - first);
        // Evaluates as (rotateLeft(..., 14) + step) ^ sum.
        return Integer.rotateLeft(state + ((first ^ state) + (step + step) * 453), 14) + step ^ sum;
    }

    /**
     * Hashes up to 32 longs in forward order into one long. Each long is folded to 32 bits, and
     * the fold plus mix selects one of four updates per element.
     */
    public long hashLongs(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 61845180;
        int key = bitCount ^ 0x3afaebc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high 32 bits into the low 32 bits, so a long such as 1L << 32 folds to 1.
            int folded = (int) (value ^ value >>> 32);
            key ^= (key << (folded & 0x1f)) - key * key;
            int branch = folded + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= Integer.rotateRight(state, this.seed & 0x1f);
                    } else {
                        mix ^= state + state;
                    }
                } else {
                    state = state - key + (mix - this.seed);
                }
            } else {
                key = key * this.seed ^ ((mix | mix) ^ mix & 0x275);
            }
            int step = state - (state * key + (state - key));
            state = step + ((Integer.bitCount(this.seed) ^ step) - (mix + key)) - ((this.seed ^ key) + Integer.rotateRight(key, mix & 0x1f));
            mix ^= (state | mix) ^ state & 0x11b;
        }
        // Packs (rotateLeft(state, 11) - key) ^ mix into the high word and the unsigned state into
        // the low word.
        return (long) (Integer.rotateLeft(state, 11) - key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales each double by a factor from 1 to 128 divided by |product| + 1, where product is mix
     * * state from the chain. A large product gives results close to zero.
     */
    public double[] transformDoubles(double[] values) {
        int mix = this.seed;
        Integer.reverse(mix);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        int state = 61845109;
        for (; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int product = mix * state;
            int step = mix ^ ((state | state) ^ state & 0x23) - (mix ^ product);
            mix = step << (bits & 0x1f) ^ (Integer.bitCount(product) ^ step);
            int acc = state + (this.seed + product ^ (mix + mix) * 419);
            state = acc + (product ^ acc ^ (Integer.bitCount(product) ^ acc));
            // Two passes with next equal to 1 and then 0, each choosing by comparing state - next
            // with 21.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state - next >= 21) {
                    mix = mix << (product & 0x1f) ^ state * bits;
                } else {
                    state = Integer.rotateRight(state, mix & 0x1f) - (product >> (product & 0x1f));
                }
                remaining = next;
            }
            // The divisor uses product from before the two passes, so it ignores the updates made
            // in them.
            result[index] = values[index] * (((Integer.rotateLeft(state, 30) - product ^ mix) & 0x7f) + 1.0) / (Math.abs((double) product) + 1.0);
        }
        return result;
    }

    /**
     * Hashes one int with seed. It fills three parts from the starting words, adds each into key,
     * and then picks one of four updates from rotated bits.
     */
    public int deriveValue(int input) {
        int[] parts = new int[3];
        int mix = seed ^ input;
        int key = Integer.bitCount(mix) ^ 0x3afb0dd;
        int state = 0x3afb0dd ^ (mix + key) * 47 - (mix + input);
        parts[0] = state - seed;
        parts[1] = key * key;
        parts[2] = mix ^ state;
        // Each part is added to mix and multiplied by 263 before being added into key, so all
        // three parts feed key.
        for (int i = 0; i < 3; i++) {
            key += (parts[i] + mix) * 263;
        }
        int acc = state ^ mix - seed;
        int hash = key - (mix - mix - (acc << (acc & 0x1f))) ^ (acc + mix) * 599;
        int shift = hash & 0x1f;
        int rotated = mix - Integer.rotateRight(mix, shift);
        // The branch comes from rotating rotated by the shift taken from hash; cases 2 and 3 share
        // the XOR update.
        int branch = Integer.rotateRight(rotated, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                rotated ^= hash ^ hash ^ rotated + hash;
            } else {
                rotated = Integer.rotateRight(acc, seed & 0x1f);
            }
        } else {
            acc -= hash + acc + (input + acc) * 453;
        }
        // XORs the rotated acc with rotated and hash.
        return Integer.rotateLeft(acc, 13) ^ rotated ^ hash;
    }

    /**
     * Returns the last index among the first 32 values whose digest equals target, or -1. The
     * target also seeds mix and key through XOR with seed.
     */
    public int findIndexByKey(int[] values, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 61845053;
        int key = reversed ^ 0x3afae3d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int step = mix - (state - seedValue ^ state + mix);
            state = state + (seedValue + state) * 245 ^ (step - value ^ (Integer.highestOneBit(value) ^ key));
            // Runs once; the test compares step - state with 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (step - state == next) {
                    step -= (Integer.highestOneBit(value) ^ state) + key * value;
                } else {
                    key -= Integer.reverse(this.seed) ^ state;
                }
                remaining = next;
            }
            mix = step - Integer.rotateRight(key, this.seed & 0x1f);
            // Evaluates as (rotateLeft(state, 3) - key) ^ mix.
            if ((Integer.rotateLeft(state, 3) - key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scans up to 32 values and records the last index whose digest equals target, carrying state,
     * mix and key from element to element.
     */
    public int findIndexForValue(int[] values, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 61845393;
        int key = reversed ^ 0x3afaf91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (state ^ value) + Integer.rotateRight(key, mix & 0x1f);
            int acc = state ^ (Integer.highestOneBit(value) ^ step);
            int low = Integer.lowestOneBit(key) ^ acc;
            int seedValue = this.seed;
            mix = step - (low + (key >> (seedValue & 0x1f)));
            // Clearing the bits of key under 0xeb from key | acc and comparing the result with key
            // chooses between updating key and mix, or updating acc.
            if (((key | acc) ^ key & 0xeb) < key) {
                key -= mix * seedValue;
                // mix ^ (mix ^ value) reduces to value, so mix becomes the current element here.
                mix ^= mix ^ value;
            } else {
                acc = acc - key ^ mix >>> (key & 0x1f);
            }
            state = acc ^ mix - seedValue - key * mix ^ (key - value ^ (seedValue + key) * 935);
            // The digest rotateLeft(state, 31) ^ mix ^ key is compared with target; later matches
            // overwrite earlier ones.
            if ((Integer.rotateLeft(state, 31) ^ mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }
}
