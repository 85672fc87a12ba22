/*
 * Deterministic integer mixers turn ints, strings, arrays and maps into hashes, tagged counts,
 * token splits, printable strings, scaled doubles or bucket histograms, all driven by the public
 * seed field. Each method keeps its own local registers (mostly named mix, state and acc) and
 * starts them from seed and fixed constants. It updates them per input element, or over a fixed
 * number of rounds, with rotations, shifts, wrapping multiplies and XORs, and derives each output
 * from a final combination of them. None of the methods assigns a field or writes into its
 * arguments, so calls can come in any order; results change with the arguments, with seed, and for
 * remixValue with what MixHasher.foldInt returns. Most array inputs are cut to their first 32
 * elements and most strings to their first 64 characters, and null array, string and map inputs
 * act as empty.
 */
package app.hash;

import hashing.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic bit mixers over seed-dependent state. Not cryptographic.
public final class BitMixer {
    /**
     * Base value for all the mixing: each method starts its registers from it and folds it in
     * again during its rounds. It is public and mutable, so assigning it between calls changes
     * every later result. With the initial 69204, seed & 0x1f is 20, which is the rotation or
     * shift amount wherever that mask is applied to seed.
     */
    public int seed = 69204;
    /**
     * Set once in the constructor and final, so it cannot change after construction.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so a new instance starts from seed
     * 69204 until it is reassigned.
     */
    public BitMixer() {
        salt = 623545128L;
    }

    // Counts trimmed keys, each tagged with a 5-bit hex suffix from the mixer state.
    public Map<String, Integer> countHashedKeys(String[] keys) {
        // The registers restart from seed on each call, so nothing carries over from one call to
        // the next.
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545538;
        int acc = reverse ^ 0x252a8cc2;
        // A null array counts as empty and gives an empty map; only the first 32 keys are counted.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            // acc is rotated right by seed & 0x1f (20 for the default seed) and folded into mix.
            // None of the register updates in this loop reads the key, so the tag for position i
            // depends only on seed and i: every array gets the same tag sequence, and one string
            // at two positions can get two tags.
            mix ^= Integer.rotateRight(acc, this.seed & 0x1f) + (acc ^ mix);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * mix == next) {
                    state = (this.seed + acc) * 415;
                } else {
                    acc += acc ^ acc;
                }
                rounds = next;
            }
            state -= acc + acc ^ acc - mix;
            acc += this.seed * mix;
            String raw = keys[i];
            // A null element contributes only its tag. For raw "  ab " with tag value 26 the key
            // is "ab1a". Because the tag has one or two hex digits and no separator, "a" with tag
            // 26 and "a1" with tag 10 both give "a1a" and share one count.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) ^ mix ^ acc) & 0x1f);
            // Missing keys start at 1 and existing ones are incremented; LinkedHashMap keeps keys
            // in first-seen order.
            Integer previous = map.get(bucketKey);
            int value = 1;
            if (previous != null) {
                value = 1 + previous.intValue();
            }
            map.put(bucketKey, value);
        }
        return map;
    }

    // Produces up to 64 longs, one per step, from the given count.
    public List<Long> expandToLongs(int count) {
        // count seeds mix as well as setting the length, so each count starts from different
        // registers, and the list for count 4 need not begin with the list for count 3.
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 623545847;
        int acc = reverse ^ 0x252a8df7;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 elements. For count 100
        // the loop runs 64 times, while mix still started from seed ^ 100.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // remaining runs from limit-1 down to 0 (2, 1, 0 for limit 3) and enters t in the
            // inner loop, so each element depends on how many follow it.
            int remaining = limit - 1 - i;
            int rounds = 3;
            do {
                mix += (Integer.reverse(mix) ^ mix) + (seed ^ acc);
                state ^= state + state;
            } while (--rounds > 0);
            int t = acc * mix + (mix + mix);
            int u = acc - (Integer.bitCount(state) ^ acc ^ (state ^ t));
            for (int j = 0; j < 2; j++) {
                t ^= t - remaining + (u + t);
                state -= Integer.rotateLeft(t, u & 0x1f) ^ ((state | t) ^ state & 0x1bb);
            }
            acc = u - u;
            mix = Integer.rotateRight(t, t & 0x1f) + (acc >>> (acc & 0x1f));
            // Packs two words. By Java precedence, shift binds before &, and & before ^. The high
            // 32 bits come from (rotateLeft(state, 3) + acc) ^ mix, and the low 32 bits are state
            // read as unsigned, the mask dropping its sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // Pure 32-bit mixer (deterministic). Not cryptographic.
    public int mixInt(int value) {
        // value enters through mix = seed ^ value, again through acc, and once more in the round
        // updates and the returned formula.
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int state = 623545222;
        int acc = (reverse ^ 0x252a8b86) + ((mix + 623545222) * 85 - (623545222 + value));
        int rounds = 4;
        do {
            // In each of the four rounds, a signed comparison of the rotated mix with state picks
            // whether state or mix is updated; the other register keeps its value for that round.
            if (Integer.rotateRight(mix, acc & 0x1f) < state) {
                state -= (acc + mix) * 241 ^ (acc ^ value);
            } else {
                mix = (acc >>> (mix & 0x1f)) + (mix + state) * 335;
            }
        } while (--rounds > 0);
        int bias = acc + (seed ^ acc);
        // Precedence groups this as (rotateLeft(state, 8) + bias) XORed with the whole product
        // ending in * 721; all arithmetic wraps modulo 2^32.
        return Integer.rotateLeft(state, 8) + bias ^ (mix - (value + acc ^ acc * state) + state) * 721;
    }

    // Folds up to 32 longs, last to first, into one long.
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545833;
        int acc = bitCount ^ 0x252a8de9;
        int count;
        // Null counts as empty and only the first 32 elements are read. With no elements the loop
        // is skipped and the result depends on seed alone.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // Elements are taken from index count-1 down to 0, so for a 40-element array indices
            // 31 through 0 are used, in that order.
            long value = values[count - 1 - i];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int delta = state - this.seed;
            int t = acc + (Integer.rotateRight(acc, folded & 0x1f) ^ delta + folded);
            state ^= (Integer.highestOneBit(t) ^ delta) + ((t | folded) ^ t & 0x17c);
            // (t ^ delta) == delta holds exactly when t is zero; otherwise mix is rebuilt from
            // delta and state.
            if ((t ^ delta) == delta) {
                t += delta ^ delta;
                mix = t - this.seed;
            } else {
                mix = delta + (state ^ delta);
            }
            acc = t + (folded + mix);
            int rounds = 3;
            do {
                state ^= state * mix + (Integer.lowestOneBit(acc) ^ state);
                acc += mix * mix - ((this.seed | acc) ^ acc & 0x2f7);
            } while (--rounds > 0);
        }
        // High word (rotateLeft(state, 19) ^ mix ^ acc), low word state masked to its unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(state, 19) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Copies the map with keys of the form prefix + key + hex tag.
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623546122;
        int acc = bitCount ^ 0x252a8f0a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null; a null prefix is then treated as
        // the empty string.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are processed in the input map's iteration order, and the registers carry across
        // entries. Each tag therefore depends on the key's hash code and on the entries seen
        // before it, and the output keeps that order.
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing; values are converted the
            // same way at the put, so the output holds no nulls.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= this.seed + state;
            state += mix - mix + (Integer.bitCount(hashCode) ^ state);
            int branch = ((state | state) ^ state & 0xd6) & 3;
            int t;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    u = acc - ((this.seed | acc) ^ acc & 0x3ae);
                } else {
                    t = (state >> (mix & 0x1f)) + state * state;
                    u = acc ^ t;
                }
            } else {
                acc = state ^ mix;
                t = mix + hashCode;
                u = acc ^ t;
            }
            acc = u - ((mix << (hashCode & 0x1f)) - Integer.rotateLeft(u, this.seed & 0x1f));
            Integer.reverse(hashCode);
            for (int i = 0; i < 4; i++) {
                acc ^= Integer.rotateRight(mix, mix & 0x1f) ^ state >> (this.seed & 0x1f);
            }
            // The tag is the full lowercase hex of an int, one to eight digits. If two entries
            // produce the same prefix + key + tag, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 24) - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Maps each character, last to first, to a printable character (32..95).
    public String digestString(String message) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545799;
        int acc = bitCount ^ 0x252a8dc7;
        if (message == null) {
            message = "";
        }
        // At most the first 64 characters are used, and the output has exactly that many
        // characters, one per input character.
        int limit = Math.min(message.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are visited from index limit-1 back to 0, so the first output character
            // comes from the last character read.
            char sym = message.charAt(limit - 1 - i);
            Integer.reverseBytes(sym);
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= mix - this.seed;
            }
            mix -= state - acc;
            // This is the only step where the character's value reaches the registers.
            acc = acc + sym - ((this.seed | state) ^ state & 0x17);
            for (int j = 0; j < 2; j++) {
                if (state - mix > j) {
                    mix += acc - this.seed;
                } else {
                    acc -= state + acc + (mix + state);
                }
            }
            state = state + state - ((this.seed | acc) ^ acc & 0xbb);
            // Six low bits plus 32 give 32..95, space through underscore; low bits 33 produce 65,
            // 'A'.
            out.append((char) (((Integer.rotateLeft(state, 13) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints into one without any input loop. left and right first join as right ^ left
     * ^ seed, then left is used alone in t, u and the rotation for steps[0]. Swapping the
     * arguments therefore leaves mix unchanged but not those later terms.
     */
    public int mixPair(int left, int right) {
        int[] steps = new int[2];
        int mix = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x252a8d98;
        int state = 623545752 + ((mix ^ 0x252a8d98) - (623545752 + acc) * 525);
        int t = acc + state - (state ^ left);
        int u = state - ((Integer.highestOneBit(left) ^ state) + Integer.rotateLeft(t, state & 0x1f));
        int v = t - (t + u);
        int w = v ^ Integer.rotateLeft(v, v & 0x1f) + Integer.rotateRight(acc, u & 0x1f);
        steps[0] = Integer.rotateLeft(u, left & 0x1f);
        // By precedence this is acc ^ (acc & 0x37a), that is acc with the bits of 0x37a cleared.
        steps[1] = (acc | acc) ^ acc & 0x37a;
        for (int i = 0; i < 2; i++) {
            acc -= u ^ w ^ ((steps[i] | u) ^ u & 0x34b);
        }
        // Returns (rotateLeft(u, 21) - acc) ^ w, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(u, 21) - acc ^ w;
    }

    // Counts trimmed items, each tagged with a 5-bit hex suffix from the mixer state.
    public Map<String, Integer> countStringOccurrences(String[] items) {
        // Counts the first 32 items like countHashedKeys, but each item's hash code feeds the
        // rounds and the branch test. The tag therefore depends on the item text as well as on its
        // position and the items before it.
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623545631;
        int acc = reverseBytes ^ 0x252a8d1f;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = items[i];
            int vh;
            // A null item is treated exactly like an empty string: hash 0 and empty text before
            // the tag.
            if (v == null) {
                vh = 0;
            } else {
                vh = v.hashCode();
            }
            state += (Integer.bitCount(this.seed) ^ mix) + (mix ^ state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ state) < mix) {
                    mix += acc + state + (Integer.reverseBytes(vh) ^ state);
                } else {
                    mix ^= acc - this.seed + Integer.rotateRight(mix, mix & 0x1f);
                }
                rounds = next;
            }
            int base = this.seed;
            // (mix + base) * 775 + (mix + base) * 189 equals (mix + base) * 964 under wrapping
            // arithmetic.
            int t = (acc + base) * 129 + (state - (mix - ((mix + base) * 775 + (mix + base) * 189)));
            // A signed comparison of t - base with the item's hash decides whether t and state
            // change or acc is shifted into itself.
            if (t - base > vh) {
                t -= Integer.bitCount(acc) ^ state;
                state = (state + acc) * 543 + (this.seed + acc) * 749 ^ state;
            } else {
                acc += acc << (acc & 0x1f);
            }
            acc ^= (this.seed + state) * 849;
            mix = (state << (acc & 0x1f)) + t;
            String raw = items[i];
            // The tag is 0..31 in hex, one or two digits, appended to the trimmed item with no
            // separator, as in countHashedKeys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x1f);
            Integer prev = map.get(key);
            int value = 1;
            if (prev != null) {
                value = 1 + prev.intValue();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, read last to first, into the same number of characters in
     * 32..95; each character enters only through c * mix in the acc update.
     */
    public String encodeCharsFormula(String input) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623545338;
        int acc = reverseBytes ^ 0x252a8bfa;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // acc + 1 <= acc is true only for acc == Integer.MAX_VALUE, where adding 1 wraps to
            // Integer.MIN_VALUE; every other acc takes the state update.
            if (acc + 1 <= acc) {
                acc -= (mix + acc) * 93 + (mix + state);
            } else {
                state ^= Integer.rotateRight(mix, state & 0x1f) + (Integer.reverseBytes(this.seed) ^ mix);
            }
            acc = acc * state - (c * mix ^ state - this.seed) - (Integer.bitCount(mix) ^ state);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = acc - acc;
                mix += Integer.lowestOneBit(mix) ^ acc;
                rounds = next;
            }
            // The low six bits of the mix plus 32 keep each output character in 32..95.
            buffer.append((char) (((Integer.rotateLeft(state, 18) + acc ^ mix) & 0x3f) + 32));
        }
        return buffer.toString();
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Each character is
     * appended before the flush test, so no piece is empty and joining the pieces gives back that
     * prefix. A null or empty message gives an empty array.
     */
    public String[] splitChunks(String message) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x252a8dba;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = message.charAt(i);
            // highestOneBit(c) and the shift by c & 0x1f are where the character value enters t,
            // and through t the flush decisions.
            int t = mix - ((Integer.highestOneBit(c) ^ state) - (state >>> (c & 0x1f)));
            int u = state - (((0x252a8dba | c) ^ 0x1a0) + Integer.rotateRight(623545786, t & 0x1f));
            int base = this.seed;
            state = u + (((0x252a8dba | base) ^ 0x12) + (u + t));
            Integer.rotateRight(t, base & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass replaces t with the constant shifted left by the low five bits of the
                // t from the pass before; a shift of zero leaves the constant itself.
                t = 623545786 << (t & 0x1f);
            }
            mix = t - ((this.seed | t) ^ t & 0x1dd);
            chunk.append(c);
            // flush when the low bit of the mixed state is clear
            if (((Integer.rotateLeft(623545786, 11) - state ^ mix) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The unflushed tail becomes the last piece; the length check keeps an empty builder out
        // when the final character already flushed.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales the first 32 weights by register-derived factors; element i is weights[i] times a
     * positive factor, so signs are kept and zero, NaN and infinities stay as they are.
     */
    public double[] weightDoubles(double[] weights) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623546075;
        int acc = bitCount ^ 0x252a8edb;
        int length;
        if (weights == null) {
            length = 0;
        } else {
            length = Math.min(weights.length, 32);
        }
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            // Only the low 32 bits of the IEEE 754 encoding are kept, so values differing only in
            // their sign, exponent or high mantissa bits give the same bits.
            int bits = (int) Double.doubleToLongBits(weights[index]);
            int t = mix ^ (acc + state ^ ((state | acc) ^ state & 0x166));
            state += (t << (this.seed & 0x1f)) - (state >> (bits & 0x1f));
            mix = state * t + (t + t) * 189;
            int rounds = 4;
            do {
                mix ^= mix + mix + (acc + acc) * 371;
                state = state ^ state ^ acc + mix;
            } while (--rounds > 0);
            // The factor is (k + 1) / (|acc| + 1), with k the low seven bits of the mixed value,
            // 0..127. Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive,
            // 2147483648.0. acc is not reassigned in this loop, so the divisor is fixed for the
            // call.
            output[index] = weights[index] * (((Integer.rotateLeft(state, 5) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return output;
    }

    /**
     * Turns the first 32 bytes into as many output bytes. key joins seed in the starting mix, so
     * the same bytes under different keys start from different registers.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623545577;
        int acc = reverseBytes ^ 0x252a8ce9;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, but it enters only through b & 0x1f in one case, which takes its
            // low five bits whether the byte is negative or not.
            byte b = in[i];
            mix = mix ^ (state + state ^ this.seed * state) ^ (acc + state) * 949;
            // shift is taken from acc before the case that can reassign acc, and case 0 uses this
            // saved value.
            int shift = acc & 0x1f;
            for (int j = 0; j < 4; j++) {
                state -= this.seed * acc;
            }
            int base = this.seed;
            // Precedence makes this ((acc | base) ^ (acc & 0x1b7)) & 3, a case number from 0 to 3.
            int branch = ((acc | base) ^ acc & 0x1b7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = state + acc;
                    } else {
                        mix += state << (b & 0x1f);
                    }
                } else {
                    acc = (acc & 0x2d4 ^ (acc | base)) - (mix ^ base);
                }
            } else {
                state = (acc >>> shift) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = acc - ((state ^ mix) + (Integer.reverseBytes(this.seed) ^ acc)) ^ ((this.seed | state) ^ state & 0x6b);
            // Only the low eight bits of (rotateLeft(state, 22) + acc) ^ mix survive the byte
            // cast.
            out[i] = (byte) (Integer.rotateLeft(state, 22) + acc ^ mix);
        }
        return out;
    }

    /**
     * Scales the first 32 values like weightDoubles: output i is xs[i] times (k + 1) / (|acc| +
     * 1), with k in 0..127; acc keeps its starting value here as well.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545956;
        int acc = bitCount ^ 0x252a8e64;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // The low 32 bits of each value's IEEE 754 encoding feed state and pick the rotation
            // in the mix update, so each factor depends on all earlier values.
            state += (mix + bits) * 437;
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                mix += (acc ^ state) - (this.seed + mix) * 507;
            }
            int t = mix - ((Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(state, acc & 0x1f));
            mix = (acc >> (t & 0x1f) ^ acc + t) - Integer.rotateLeft(state, bits & 0x1f);
            out[i] = xs[i] * (((Integer.rotateLeft(state, 2) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds an 8-bucket histogram over up to 64 steps, one per character position. Each step adds
     * 1 to 4 to one bucket, so the buckets sum to between n and 4n for n characters.
     */
    public int[] bucketCounts8(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623546109;
        int acc = bitCount ^ 0x252a8efd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = acc - (((acc | 1) ^ acc & 0x32a) >= acc ? this.seed * mix : Integer.reverseBytes(this.seed) ^ mix);
            mix ^= (Integer.reverseBytes(state) ^ t) + (Integer.lowestOneBit(mix) ^ mix);
            state -= this.seed ^ t;
            acc = state + state - t * t;
            // Masking the sign bit before % 8 keeps the index in 0..7, since Java's % is negative
            // for negative operands; the added weight is (acc & 3) + 1.
            counts[((Integer.rotateLeft(state, 4) - acc ^ mix) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty words whose
     * concatenation is that prefix; each character enters mix by mix -= mix * glyph.
     */
    public String[] splitWords(String message) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545776;
        int acc = reverse ^ 0x252a8db0;
        if (message == null) {
            message = "";
        }
        int limit = Math.min(message.length(), 64);
        List<String> buffer = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char glyph = message.charAt(pos);
            mix -= mix * glyph;
            int rounds = 2;
            do {
                state ^= Integer.bitCount(mix) ^ mix ^ mix >>> (this.seed & 0x1f);
                acc += (state | acc) ^ state & 0x13c ^ acc - acc;
            } while (--rounds > 0);
            state = state + state - (mix + mix) * 801;
            word.append(glyph);
            // Mask 5 tests bits 0 and 2 together; the word ends after this character only when
            // both are zero.
            if (((Integer.rotateLeft(state, 10) + acc ^ mix) & 5) == 0) {
                buffer.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            buffer.add(word.toString());
        }
        return buffer.toArray(new String[buffer.size()]);
    }

    /**
     * Encodes the first 64 characters in order into as many characters in 32..95. A character
     * enters only through the rotation by inputChar & 0x1f, so 'A' (65) and 'a' (97), both 1 in
     * their low five bits, are interchangeable.
     */
    public String mixText(String input) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623546035;
        int acc = reverseBytes ^ 0x252a8eb3;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char inputChar = input.charAt(i);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            acc += Integer.rotateRight(rotated, inputChar & 0x1f) ^ ((this.seed | acc) ^ acc & 0x373);
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc << (acc & 0x1f);
                    } else {
                        acc = (acc + rotated) * 175;
                    }
                } else {
                    rotated -= rotated * rotated;
                }
            } else {
                state -= acc + rotated - (rotated + state) * 441;
            }
            state ^= Integer.rotateRight(acc, state & 0x1f) + (rotated + state);
            // Clears the lowest set bit of state: 12 (binary 1100) gives 8.
            mix = Integer.lowestOneBit(state) ^ state;
            // ASCII printable
            out.append((char) (((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces running totals: each of the first 32 inputs updates the registers, a packed 64-bit
     * step value is subtracted from total, and out[i] holds the total after i + 1 steps.
     */
    public long[] accumulateLongs(int[] nums) {
        int reverse = Integer.reverse(seed);
        int state = 623545661;
        int acc = reverse ^ 0x252a8d3d;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // v enters only as the rotation amount v & 0x1f, so inputs with the same low five
            // bits, such as 3 and 35, update the registers the same way.
            int v = nums[i];
            int t = state ^ Integer.rotateLeft(acc, acc & 0x1f);
            int u = (t + t) * 621 - ((acc ^ t) + t) * 729;
            // Unsigned shift by seed & 0x1f; with the default seed that is 20, so acc keeps only
            // the top 12 bits of u.
            acc = u >>> (seed & 0x1f);
            state = Integer.rotateLeft(u, v & 0x1f) + (acc - seed);
            // The long subtraction wraps silently on overflow; the packed value carries state's
            // unsigned bits in its low word.
            total -= (long) (Integer.rotateLeft(state, 30) ^ u ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces running totals of packed step values for the first 32 indices; out[i] is the total
     * after i + 1 steps.
     */
    public long[] accumulateLongsFormula(int[] xs) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x252a8d42;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            state ^= 623545666 >> (this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                state ^= Integer.rotateRight(mix, 2) - ((state | mix) ^ state & 0x197);
            }
            // The low two bits of state XOR the constant pick the case; cases 0, 1 and 2 each
            // change mix, and case 3 leaves it as it is.
            int branch = (0x252a8d42 ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= (mix | mix) ^ mix & 0x293;
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix = 623545666 - mix;
                        delta = (state | state) ^ state & 0x1b1;
                        mix ^= delta;
                    }
                } else {
                    delta = 0 - (0x252a8d42 ^ mix);
                    mix ^= delta;
                }
            } else {
                delta = Integer.lowestOneBit(mix) ^ mix;
                mix ^= delta;
            }
            int t = mix + ((state >> (this.seed & 0x1f)) + (2 ^ (0x252a8d42 | state)));
            mix = t & 0x22e ^ (t | state);
            // The low word here is the masked constant rather than a register, so only the high
            // word of each step varies with the registers.
            total -= (long) (Integer.rotateLeft(623545666, 15) ^ mix ^ state) << 32 ^ 623545666 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales up to 32 values by (k + 1) / (|acc| + 1) like weightDoubles, but acc is recomputed
     * for each element from t, mix, state and the value's low bits.
     */
    public double[] normalizeDoubles(double[] xs) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623545869;
        int acc = reverseBytes ^ 0x252a8e0d;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the value's IEEE 754 encoding, used in the phase loop and in the
            // rotation for acc.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = acc + (state - state ^ (Integer.lowestOneBit(state) ^ mix));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop makes two passes; next is 1 on the first and 0 on the second, and it
                // enters this comparison.
                if ((mix + next) * 213 != state) {
                    t += state * state + t * state;
                } else {
                    state -= mix * t ^ state >>> (state & 0x1f);
                }
                rounds = next;
            }
            int phase = 3;
            do {
                // In each of the three passes, phase 3, 2 and 1, a signed comparison of mix
                // shifted by phase picks whether bits reach mix or seed reaches state.
                if (mix << (phase & 0x1f) <= state) {
                    mix ^= state - bits - (state + state) * 163;
                } else {
                    state ^= (this.seed + mix) * 783;
                }
            } while (--phase > 0);
            acc = (t ^ (mix ^ state) + Integer.rotateLeft(t, bits & 0x1f)) - (this.seed * mix ^ ((state | state) ^ state & 0x27e));
            out[i] = xs[i] * (((Integer.rotateLeft(state, 2) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reduces a string to one int under an extra seed seedU, which is XORed with seed for the
     * starting mix; at most 64 loop steps run, one per character position.
     */
    public int mixStringWithSeed(String s, int seedU) {
        int mix = seedU ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545246;
        int acc = bitCount ^ 0x252a8b9e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int base = this.seed;
            int t = state + ((acc | base) ^ acc & 0x183);
            // The shift binds before &, so this is (t >> (t & 0x1f)) & 3, a case from 0 to 3.
            int branch = t >> (t & 0x1f) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= (acc + acc) * 175 + t * t;
                        } else {
                            acc ^= acc - mix;
                        }
                    } else {
                        mix ^= acc - base;
                    }
                } else {
                    // mix - (mix - base) leaves mix equal to base.
                    mix -= mix - base;
                }
            } else {
                acc += (t | acc) ^ t & 0x150;
            }
            do {
                // With wrapping addition this is not just acc <= 0. mix = Integer.MAX_VALUE with
                // acc = 1 wraps to Integer.MIN_VALUE and passes, while mix = Integer.MIN_VALUE
                // with acc = -1 wraps to Integer.MAX_VALUE and fails.
                if (mix + acc <= mix) {
                    t = (t + t) * 963 ^ (mix ^ t) ^ t;
                } else {
                    mix ^= acc ^ rounds;
                }
            } while (--rounds > 0);
            acc = (Integer.reverseBytes(t) ^ t) - (this.seed + mix);
            state = t - ((acc | mix) ^ acc & 0x38);
        }
        // Returns (rotateLeft(state, 12) - acc) ^ mix; for a null or empty string the loop is
        // skipped and this depends only on seed and seedU.
        return Integer.rotateLeft(state, 12) - acc ^ mix;
    }

    /**
     * Derives u, state and t from x, y and seed, offsets |x| and |y| by low bytes of u and state,
     * runs Euclid's algorithm and XORs the gcd with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 623545522;
        int acc = reverse ^ 0x252a8cb2;
        // rounds starts at 1, so this loop body runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverseBytes(seed) ^ acc) != mix) {
                state = acc - state + (acc ^ x);
            } else {
                state += seed + state;
            }
            rounds = next;
        }
        int t = acc + Integer.rotateRight(mix, acc & 0x1f) + (state - seed + (state - state)) - (state - x);
        Integer.rotateRight(t, mix & 0x1f);
        Integer.lowestOneBit(mix);
        for (int i = 0; i < 3; i++) {
            mix -= (t + state) * 77;
        }
        int u = mix - ((mix | mix) ^ mix & 0x2ba);
        // Both operands are at least 1. The absolute value is taken in long, so x =
        // Integer.MIN_VALUE gives 2147483648 instead of overflowing, and the offsets add 1 to 256.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            long previous = first;
            first = second;
            // Tracing 12 and 8: previous 12, first 8, second 4; then previous 8, first 4, second
            // 0; then previous 4, first 0, so 4 is returned mixed.
            if (first == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixed value flips all 32 high bits of the gcd.
                return previous ^ (u ^ Integer.rotateLeft(state, 9) + t);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces returned as a
     * List; joining the pieces gives that prefix reversed.
     */
    public List<String> splitTokensFormula(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545223;
        int acc = bitCount ^ 0x252a8b87;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateRight(acc, acc & 0x1f);
            int base = this.seed;
            int t = mix >> (mix & 0x1f);
            // Precedence makes this (mix + c) & 3; cases 2 and 3 share the state update.
            int branch = mix + c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= base * state;
                } else {
                    mix = Integer.rotateLeft(state, base & 0x1f) + (t + c) * 945;
                }
            } else {
                t -= (state + mix) * 591;
            }
            acc = t + Integer.rotateLeft(state, c & 0x1f);
            // The comparison is signed and follows a wrapping multiply, so a large (state + c) *
            // 259 can turn negative and fail it.
            if ((state + c) * 259 > mix) {
                acc += (state + mix) * 245;
            }
            state = (this.seed + mix) * 713 ^ (acc + c) * 685;
            sb.append(c);
            // The piece ends after this character when the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(state, 6) + acc ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to output bytes under key ^ seed; each byte enters u and acc as a
     * signed value, so 0xFF counts as -1.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ this.seed;
        int acc = 0x252a8d7c ^ Integer.bitCount(mix);
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = this.seed + acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            int u = mix - ((this.seed + t) * 137 - (mix + b) * 723);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes fold acc's bit count into t and then cross-mix t and u; acc itself
                // is unchanged until after the loop.
                t ^= Integer.bitCount(acc) ^ acc;
                u ^= ((t | u) ^ t & 0x318) - ((t | acc) ^ t & 0x3cc);
                rounds = next;
            }
            int base = this.seed;
            mix = u + (t - base - (t + t));
            acc -= (Integer.lowestOneBit(base) ^ t) + (mix - b);
            // Only the low eight bits of (rotateLeft(t, 1) + acc) ^ mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(t, 1) + acc ^ mix);
        }
        return out;
    }

    /**
     * Same Euclid-based construction as gcdMix, with u and w setting the operand offsets and z
     * feeding the final XOR.
     */
    public long gcdHash(int seed1, int seed2) {
        int mix = seed1 ^ seed2 ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x252a8cea;
        int t = (0x252a8cea ^ (acc + seed1) * 287 + (acc << (acc & 0x1f))) - (Integer.reverse(seed1) ^ acc);
        int u = mix - ((t + mix) * 685 - Integer.rotateRight(mix, seed1 & 0x1f));
        // acc cancels out: acc ^ (acc ^ seed1) equals seed1.
        int v = acc ^ (acc ^ seed1);
        int w = t + (Integer.reverse(u) ^ v ^ u * t);
        int z = v ^ (w ^ u) - (u - seed);
        // The operands are |seed1| + (u & 0xff) + 1 and |seed2| + (w & 0xff) + 1, both at least 1
        // and computed in long.
        long first = Math.abs((long) seed1) + (u & 0xff) + 1L;
        long second = Math.abs((long) seed2) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // As in gcdMix, the int term is sign-extended before the XOR with the gcd.
                return previous ^ (u ^ Integer.rotateLeft(w, 18) + z);
            }
            second = previous % first;
        }
    }

    /**
     * Maps each of the first 32 ints to one output int; acc and mix carry between elements, so
     * out[i] can depend on earlier inputs as well as on seed.
     */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545648;
        int acc = reverse ^ 0x252a8d30;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int stimulus = values[i];
            // Only stimulus & 0x1f enters t here; the full value enters later through the OR with
            // acc and the XOR with mix.
            int t = Integer.rotateLeft(mix, stimulus & 0x1f) - acc * state;
            acc = Integer.rotateLeft(t, state & 0x1f) ^ t * mix;
            int u = state + (Integer.bitCount(state) ^ acc);
            int w = u + (((acc | stimulus) ^ acc & 0x14) + (u + u) * 387);
            int z = w + (Integer.highestOneBit(acc) ^ mix ^ mix - w);
            // Signed comparison: any negative rotated acc also takes the first branch.
            if (Integer.rotateLeft(acc, mix & 0x1f) < 18) {
                mix -= (Integer.reverse(acc) ^ mix) - z * mix;
                state = z + ((stimulus ^ mix) + acc * acc);
            } else {
                state = z ^ mix * acc;
            }
            for (int j = 0; j < 3; j++) {
                acc ^= mix ^ mix;
                state = Integer.reverse(this.seed) ^ mix;
            }
            // By precedence, the output is (rotateLeft(state, 24) - acc) ^ mix.
            out[i] = Integer.rotateLeft(state, 24) - acc ^ mix;
        }
        return out;
    }

    /**
     * Mixes input after passing it through MixHasher.foldInt; that result, prime, seeds mix and
     * appears again in the returned formula.
     */
    public int remixValue(int input) {
        int[] steps = new int[4];
        // A new MixHasher is created on every call; no instance is kept on this object.
        int prime = new MixHasher().foldInt(input);
        int mix = seed ^ prime;
        int acc = (Integer.reverse(mix) ^ 0x252a8dde)
                + (Integer.highestOneBit(seed) ^ mix ^ (Integer.lowestOneBit(623545822) ^ mix));
        steps[0] = (acc + 623545822) * 221;
        steps[1] = (mix | mix) ^ mix & 0x317;
        steps[2] = mix * acc;
        steps[3] = Integer.lowestOneBit(mix) ^ acc;
        for (int i = 0; i < 4; i++) {
            mix += Integer.lowestOneBit(seed) ^ acc ^ 623545822 >> (steps[i] & 0x1f);
        }
        Integer.rotateLeft(mix, mix & 0x1f);
        // Precedence groups this as (the first constant rotated left by 30, plus acc) XOR (the
        // second constant plus (prime + acc) * 189).
        return Integer.rotateLeft(623545822, 30) + acc ^ 623545818 + (prime + acc) * 189;
    }

    /**
     * Encodes the first 64 characters, read last to first, into as many characters in 32..95; c
     * enters through diff = state - c and, in two cases, directly.
     */
    public String scrambleString(String input) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623546119;
        int acc = reverseBytes ^ 0x252a8f07;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            Integer.rotateRight(mix, this.seed & 0x1f);
            int t = Integer.highestOneBit(acc) ^ acc;
            int diff = state - c;
            // The low two bits of state - c pick the case, so the character decides which register
            // is updated.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= acc * acc - diff;
                        } else {
                            acc = (acc + t) * 609 - (acc ^ c);
                        }
                    } else {
                        t = (c ^ state) - (t & 0x12c ^ (this.seed | t));
                    }
                } else {
                    int base = this.seed;
                    acc = (state ^ base) + (base + state);
                }
            } else {
                acc -= state * t + (state >>> (state & 0x1f));
            }
            mix = t - state;
            // The low six bits plus 32 keep each output character in 32..95.
            out.append((char) (((Integer.rotateLeft(state, 20) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a 12-bucket histogram over up to 64 characters read last to first. Each step adds
     * (state & 3) + 1, from 1 to 4, so the buckets sum to between n and 4n.
     */
    public int[] bucketCounts12(String s) {
        int mix = this.seed;
        int state = 0x252a8b6f ^ Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state >> (mix & 0x1f);
            int branch = mix * mix & 3;
            int u;
            int rotated;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= state + c;
                    } else {
                        state = mix - state ^ (t + mix) * 159;
                    }
                } else {
                    u = Integer.reverseBytes(c) ^ state;
                    rotated = Integer.rotateLeft(t, state & 0x1f);
                    t = rotated ^ u;
                }
            } else {
                u = (state | state) ^ state & 0x25e;
                rotated = t << (state & 0x1f);
                t = rotated ^ u;
            }
            int w = mix + (state + c ^ ((t | c) ^ t & 0x1cf));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= (state | t) ^ state & 0x19d;
                state ^= Integer.lowestOneBit(this.seed);
                rounds = next;
            }
            mix = w + ((w >> (state & 0x1f)) - this.seed * t);
            // Clearing the sign bit before % 12 keeps the index in 0..11.
            counts[((Integer.rotateLeft(t - (mix * state + c * state), 18) - state ^ mix) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int without loops: one case choice on mix, one comparison against value, then a
     * final fold.
     */
    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623546018;
        int acc = reverseBytes ^ 0x252a8ea2;
        // rotateRight by 2 brings bits 2 and 3 of mix down, so mix = 12 (binary 1100) gives case
        // 3; cases 2 and 3 share the first update.
        int branch = Integer.rotateRight(mix, 2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= acc + mix ^ 623546018 >> (mix & 0x1f);
            } else {
                state = 0x252a8ea2 ^ (acc << (value & 0x1f)) - (mix >>> (mix & 0x1f));
            }
        } else {
            acc += (623546018 + acc) * 851;
        }
        int t;
        // When the masked OR of acc and mix equals value, t takes the short form; otherwise state,
        // seed and value build it through u.
        if (((acc | mix) ^ acc & 0x2f4) != value) {
            int base = this.seed;
            int u = state - (state * base + (base + state));
            t = u ^ (acc - u ^ (mix + value) * 207);
        } else {
            t = state - (acc + state);
        }
        // Arithmetic shift by t's own low five bits keeps the sign, so a negative t stays
        // negative.
        int shifted = t >> (t & 0x1f);
        int w = value + shifted ^ mix + mix ^ mix;
        // Precedence: w ^ rotateLeft(..., 23) ^ acc, where the rotated term is ((lowestOneBit(acc)
        // ^ shifted) + (w + acc) * 313) ^ shifted.
        return w ^ Integer.rotateLeft((Integer.lowestOneBit(acc) ^ shifted) + (w + acc) * 313 ^ shifted, 23) ^ acc;
    }

    /**
     * Builds a 6-bucket histogram over up to 64 characters read last to first; each step adds (acc
     * & 3) + 1 to one bucket.
     */
    public int[] bucketCounts6(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 623545245;
        int acc = bitCount ^ 0x252a8b9d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 4;
            int shift;
            do {
                // shift is set inside the do-while, which runs at least once, and is read again
                // when mix is rebuilt after the loop.
                shift = c & 0x1f;
                int t = acc ^ (state >>> shift ^ (this.seed + mix) * 835);
                acc = t + (mix + state - (t ^ mix));
            } while (--rounds > 0);
            int u = mix + ((state + acc) * 711 ^ acc >> (mix & 0x1f));
            state += Integer.highestOneBit(c) ^ u;
            int w = (acc + acc) * 43 + (state - u);
            int z;
            // A signed test on the wrapping product w * acc decides whether state is also
            // rewritten.
            if (w * acc > 2) {
                z = acc ^ ((acc + w) * 423 ^ (c + w) * 597);
                state = w - acc ^ state;
            } else {
                z = acc - (state - state ^ this.seed + acc);
            }
            acc = z - (z ^ w);
            mix = ((w | state) ^ w & 0xb4) + Integer.rotateLeft(state, shift);
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            counts[((Integer.rotateLeft(state, 17) - acc ^ mix) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 values by (k + 1) / (|acc| + 1); the value's low 32 encoding bits reach u,
     * the branch test and state.
     */
    public double[] transformDoubles(double[] xs) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545133;
        int acc = reverse ^ 0x252a8b2d;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = mix ^ Integer.rotateRight(state, state & 0x1f) - (acc + acc) * 33;
            int u = acc - (acc + t ^ acc + bits);
            mix = t ^ (u ^ state) - this.seed * u;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison: shifting state left can turn it negative or drop high bits,
                // and that picks the first update.
                if (state << (mix & 0x1f) < state) {
                    u += (state ^ state) - Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    u ^= (u << (u & 0x1f)) - (mix - u);
                }
                rounds = next;
            }
            acc = u - (state >>> (mix & 0x1f));
            // The bit count of the value's low encoding bits, XORed with mix, decides whether acc
            // also absorbs bits and state.
            if ((Integer.bitCount(bits) ^ mix) < mix) {
                state ^= (this.seed ^ acc) + (state + mix) * 245;
                acc ^= bits + state;
            } else {
                state ^= Integer.highestOneBit(bits) ^ mix ^ (acc ^ state);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(state, 2) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces returned as an
     * array; joining them gives that prefix reversed.
     */
    public String[] splitTokens(String message) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545916;
        int acc = reverse ^ 0x252a8e3c;
        if (message == null) {
            message = "";
        }
        int limit = Math.min(message.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // steps is rebuilt for each character from the new state and t; the character reaches
            // the registers only through steps[1].
            int[] steps = new int[2];
            char token = message.charAt(limit - 1 - i);
            int t = acc - (mix - state);
            state = (state + t) * 113;
            steps[0] = state + t;
            steps[1] = (state | token) ^ state & 0x24e;
            for (int j = 0; j < 2; j++) {
                mix ^= steps[j] * t - Integer.rotateRight(state, state & 0x1f);
            }
            acc = Integer.rotateLeft(state, mix & 0x1f) ^ ((this.seed | state) ^ state & 0x5f);
            buffer.append(token);
            // Mask 3 ends the piece after this character when the low two bits of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(state, 10) + acc ^ mix) & 3) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Builds an 11-bucket histogram over up to 64 characters read in order; c reaches the
     * registers only in the case that adds c ^ mix to state.
     */
    public int[] bucketCounts11(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 623545473;
        int acc = reverse ^ 0x252a8c81;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = this.seed;
            int branch = ((mix | base) ^ mix & 0xf6) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += c ^ mix;
                    } else {
                        acc -= (state | base) ^ state & 0x22a;
                    }
                } else {
                    acc += acc + acc;
                }
            } else {
                int shift = acc & 0x1f;
                state = Integer.rotateRight(state, shift) ^ mix >> shift;
            }
            int t = state ^ mix;
            acc = acc + (state + state) * 485 ^ ((mix | mix) ^ mix & 0x199) + t ^ t;
            // Clearing the sign bit before % 11 keeps the index in 0..10; the weight is (acc & 3)
            // + 1.
            counts[((Integer.rotateLeft(state, 15) - acc ^ mix) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs one set of register updates per element of the first 32, visiting them from index n-1
     * down to 0, and packs the registers into one long.
     */
    public long digestLongs(long[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 623545137;
        int acc = reverseBytes ^ 0x252a8b31;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            state = mix ^ mix;
            for (int j = 0; j < 3; j++) {
                mix = (mix ^ acc + acc + (this.seed ^ mix) ^ Integer.reverse(acc)) + (acc >>> (j & 0x1f));
            }
            mix = (mix + state) * 329;
            acc -= Integer.rotateRight(state, this.seed & 0x1f) + (this.seed + mix);
        }
        // High word (rotateLeft(state, 17) ^ mix ^ acc), low word state as unsigned 32 bits; a
        // null or empty array skips the loop and packs the starting registers.
        return (long) (Integer.rotateLeft(state, 17) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }
}
