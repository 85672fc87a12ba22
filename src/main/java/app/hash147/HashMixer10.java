/*
 * Deterministic integer-mixing routines that turn strings, int and long arrays, bytes, doubles,
 * maps and small matrices into chunk lists, mixed ints, 64-bit words, histograms, buckets and
 * re-keyed maps. Each method starts its working registers (mix or keyed, seed, spin) from the
 * public state field plus fixed constants, folds in one input element per step and carries the
 * registers forward, so later outputs depend on earlier elements. Inputs are capped (64
 * characters, 32 elements, 16 by 16 matrix cells, 64 generated values) and null inputs are treated
 * as empty. No method writes state or salt, so calls can run in any order; only a change to the
 * public state field changes the results. mixWithHelper is the one method that also calls another
 * class.
 */
package app.hash147;

import app.hash146.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Opaque hash-mixing helpers.
 */
public final class HashMixer10 {
    /**
     * Starting value for every method's mix or keyed register; it is public and not final, so a
     * caller that assigns it changes every later result, while no method in this class writes it.
     */
    public int state = 695913;
    /**
     * Set once by the constructor; the scramble and digest methods take their own parameter named
     * salt, which hides this field inside those methods.
     */
    public final long salt;

    /**
     * The constructor only fixes salt; state keeps its field initializer, so two freshly built
     * instances return identical results for identical inputs.
     */
    public HashMixer10() {
        salt = 189876701L;
    }

    // Splits the first 64 chars into chunks at mix-driven boundaries.
    public List<String> splitChunks(String text) {
        // mix starts from state and is rewritten for every character, while seed starts from a
        // fixed constant.
        int mix = this.state;
        Integer.reverseBytes(mix);
        // A null text becomes the empty string, which skips the loop and returns an empty list
        // instead of throwing.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are examined; later characters are dropped entirely, not
        // appended to the last chunk.
        int limit = Math.min(text.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int seed = 189877371;
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Both shift amounts are masked to 0..31, the same range Java uses for int shift and
            // rotate distances.
            int shift = seed & 0x1f;
            int swirl = seed >> shift;
            int chShift = ch & 0x1f;
            int rot = Integer.rotateRight(seed, chShift);
            int rounds = 3;
            // The low two bits of the rotated seed choose the update: 0 recomputes swirl with an
            // unsigned shift, 1 subtracts seed and the character from swirl, and 2 or 3 subtract a
            // mix-based term from seed.
            int branch = rot & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed -= (mix << shift) + (mix + mix) * 701;
                } else {
                    swirl -= seed + ch;
                }
            } else {
                swirl = seed >>> shift;
            }
            // The loop body runs three times as rounds goes 3, 2, 1 and breaks at 0; the ternary
            // tests whether mix + next equals swirl, so the chosen term can change from round to
            // round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += mix + next == swirl ? Integer.rotateRight(seed, chShift) + (seed - mix)
                        : (Integer.highestOneBit(seed) ^ seed) - (Integer.reverseBytes(mix) ^ seed);
                rounds = next;
            }
            // mix - mix contributes zero, so this adds state ^ seed to mix.
            mix += (this.state ^ seed) + (mix - mix);
            // & binds tighter than ^, so the first term is (seed | ch) ^ (seed & 0x1b).
            seed -= ((seed | ch) ^ seed & 0x1b) + Integer.rotateRight(seed, mix & 0x1f);
            // Appending before the boundary test means no chunk is ever empty and each closed
            // chunk ends with the character that triggered the split.
            cur.append(ch);
            // A chunk closes when bits 0 and 2 (mask 5) of the combined word are both zero,
            // roughly one character in four for well-spread bits.
            if (((Integer.rotateLeft(seed, 6) ^ mix ^ swirl - (mix >>> (swirl & 0x1f) ^ (seed ^ ch))) & 5) == 0) { r.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing partial chunk is flushed, so concatenating the list always reproduces the
        // first min(length, 64) characters.
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // Splits the reversed first 64 chars into chunks, returned as an array.
    public String[] toChunkArray(String text) {
        // Same chunking pattern as splitChunks with a different register schedule, but characters
        // are taken from position limit-1 down to 0.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877306;
        // spin starts from the bit-reversed state XORed with a constant, giving the loop a third
        // register independent of seed.
        int spin = reversed ^ 0xb514c3a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // For text "abc" the loop reads 'c', 'b', 'a', so joining the returned chunks gives
            // "cba".
            char ch = text.charAt(limit - 1 - idx);
            int delta = mix + (spin - seed);
            seed += seed + delta ^ (spin + spin) * 263;
            // The current character enters mix here through (spin ^ ch); the result then feeds the
            // boundary test and the next character's delta.
            mix = (delta ^ Integer.rotateRight(seed, delta & 0x1f) - (spin ^ ch)) + ((this.state | seed) ^ seed & 0x116);
            spin -= Integer.rotateRight(spin, spin & 0x1f);
            // Three multiply-add rounds on spin; overflow wraps modulo 2^32 as usual for Java int
            // arithmetic.
            for (int round = 0; round < 3; round++) {
                spin += (spin + seed) * 857;
            }
            cur.append(ch);
            // - binds before ^, so this tests the low two bits of (rotateLeft(seed, 18) - spin) ^
            // mix; both zero closes the chunk.
            if (((Integer.rotateLeft(seed, 18) - spin ^ mix) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // The list is copied into a String array of exact size; null or empty text yields a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    // Segment splitter with its own mask/shift schedule.
    public List<String> splitSegments(String input) {
        // Chunks the first 64 characters in forward order with its own schedule; boundaries fall
        // where bit 2 of the final word is zero.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877399;
        int spin = reversed ^ 0xb514c97;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> r = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            int rounds = 2;
            // The do-while body runs twice (rounds 2, then 1); spin + spin can wrap negative, so
            // the branch follows the wrapped sum.
            do {
                if (spin + spin > 19) {
                    mix ^= seed * seed;
                } else {
                    seed = spin + mix;
                }
            } while (--rounds > 0);
            // The character enters spin here and seed through the rotation by ch & 0x1f on the
            // next line, so every character can move the boundary.
            spin -= (mix ^ spin) + (seed + ch);
            mix = (mix ^ seed + mix) - Integer.rotateLeft(seed, ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                // step is rebuilt in each of the two rounds from the current seed; (step | step) ^
                // (step & 0x355) equals step with the 0x355 bits cleared, e.g. 0x3FF becomes
                // 0x0AA.
                int step = (seed + spin) * 127 + (this.state + spin) * 593;
                seed = step + (mix + mix - ((step | step) ^ step & 0x355));
            }
            cur.append(ch);
            // Only bit 2 (mask 4) is tested, so about half of the characters end a chunk when the
            // bits are well spread.
            if (((Integer.rotateLeft(seed, 29) ^ mix ^ spin) & 4) == 0) { r.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // Maps up to 32 ints to mixed ints.
    public int[] mixIntArray(int[] input) {
        // Produces one output per input position for at most 32 inputs; mix, seed and spin carry
        // between elements, so each output depends on its own value and all earlier ones.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189877692;
        int spin = swapped ^ 0xb514dbc;
        // A null array gives an empty result, and arrays longer than 32 are truncated.
        int limit = input == null ? 0 : Math.min(input.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = input[idx];
            int lead;
            // Signed comparison of mix rotated by state's low five bits against mix itself; when
            // state & 0x1f is 0 the rotation returns mix unchanged, the test is false and the else
            // branch is taken for every element.
            if (Integer.rotateLeft(mix, this.state & 0x1f) > mix) {
                lead = mix ^ ((spin | spin) ^ spin & 0xd8) - (mix << (mix & 0x1f));
                seed ^= Integer.rotateRight(lead, val & 0x1f) + (this.state + seed) * 39;
            } else {
                lead = mix + ((mix | seed) ^ mix & 0xdd);
            }
            // Precedence gives lead ^ (lead - seed + (seed ^ val)), so val reaches twist directly
            // as well as through the registers.
            int twist = lead ^ lead - seed + (seed ^ val);
            int base = this.state;
            mix = twist ^ (seed ^ base) - Integer.rotateLeft(twist, base & 0x1f);
            // The product can overflow, so whether val is folded into mix or spin is subtracted
            // from seed follows the wrapped value.
            if ((spin + seed) * 551 > seed) {
                mix ^= val;
            } else {
                seed -= spin;
            }
            spin += (this.state + mix) * 921 + (seed >> (spin & 0x1f));
            // Parses as (rotateLeft(seed, 20) - spin) ^ mix, the value stored at this position.
            out[idx] = Integer.rotateLeft(seed, 20) - spin ^ mix;
        }
        return out;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String,Integer> countTokens(String[] tokens) {
        // Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a
        // hex suffix of five mixed bits ("0" to "1f"), so equal tokens can land under different
        // keys and a count rises only when token and suffix both repeat.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189876760;
        int spin = swapped ^ 0xb514a18;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String,Integer> r = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String token = tokens[idx];
            // A null token gets weight 0 and contributes the empty string to its key.
            int weight = token == null ? 0 : token.hashCode();
            int branch = mix - mix & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        seed -= Integer.rotateLeft(mix, weight & 0x1f) - seed * mix;
                    } else if (branch == 3) {
                        spin -= this.state;
                    } else {
                        mix += Integer.rotateLeft(seed, seed & 0x1f);
                    }
                } else {
                    mix += Integer.reverseBytes(spin) ^ seed;
                }
            } else {
                spin -= spin * seed - (Integer.reverse(spin) ^ mix);
            }
            // fold and twist combine mix and spin with state-based rotations before the token
            // weight is folded into seed on the following lines.
            int fold = mix - Integer.rotateLeft(spin, mix & 0x1f);
            int base = this.state;
            int twist = fold - base + Integer.rotateRight(fold, base & 0x1f) + Integer.rotateRight(spin, this.state & 0x1f);
            seed = seed + weight ^ (Integer.bitCount(twist) ^ twist);
            mix = twist - (((this.state | seed) ^ seed & 0x30f) - (twist - spin));
            // Worked example: token "  go " with mixed low bits 26 gives key "go1a"; with low bits
            // 3 it gives "go3".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 14) + spin ^ mix) & 0x1f);
            // A repeated key keeps its first insertion position in the LinkedHashMap; put only
            // replaces its count.
            Integer prev = r.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            r.put(key, count);
        }
        return r;
    }

    // Cumulative xor tape of mixed longs.
    public long[] cumulativeLongs(int[] arr) {
        // Builds a running XOR over up to 32 mixed 64-bit words: entry i is the XOR of the words
        // for elements 0 through i, so entry 0 is the first word itself.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189876805;
        int spin = swapped ^ 0xb514a45;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); long[] r = new long[limit];
        long drift = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            // Multiplication wraps in 32-bit arithmetic, so large element values cannot raise an
            // error here.
            mix ^= (seed + val) * 301 - (mix ^ val);
            for (int round = 0; round < 2; round++) {
                int wave = spin ^ (seed ^ mix);
                // (wave | wave) is wave, so the first bracket is wave with the 0x270 bits cleared,
                // minus (seed | mix) ^ (seed & 0x2b9).
                spin = wave + (((wave | wave) ^ wave & 0x270) - ((seed | mix) ^ seed & 0x2b9));
            }
            seed -= (spin + seed) * 517 ^ (this.state ^ spin);
            spin += (val | seed) ^ seed & 0x30a;
            int tries = 3;
            do {
                // seed - seed is 0, so the first branch runs only while mix is negative; otherwise
                // mix absorbs a spin and rotation term.
                if (seed - seed > mix) {
                    spin ^= Integer.bitCount(mix) ^ spin;
                } else {
                    mix -= (spin + spin) * 831 - Integer.rotateLeft(mix, mix & 0x1f);
                }
            } while (--tries > 0);
            // Shift binds before & and & before ^, so the word is (combined << 32) ^ (seed &
            // 0xffffffffL); e.g. combined 1 and seed -1 give 0x1FFFFFFFF before being XORed into
            // drift.
            drift ^= (long) (Integer.rotateLeft(seed, 20) - spin ^ mix) << 32 ^ seed & 0xffffffffL;
            r[idx] = drift;
        }
        return r;
    }

    // Nine-slot histogram over the first 64 chars.
    public int[] histogram(String input) {
        // Unlike the splitters, spin starts from the bit count of state rather than a reversal of
        // it.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189876863;
        int spin = bits ^ 0xb514a7f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        // Nine counters; null or empty input returns all zeros.
        int[] r = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            int base = this.state;
            spin += seed * base;
            int step = (seed + mix) * 461 + (Integer.bitCount(base) ^ mix);
            int shift = spin & 0x1f;
            seed = step ^ (spin >> shift) - (spin + mix);
            // Compares a signed int with the character widened to a non-negative int, so any
            // negative rotation takes the first branch.
            if (Integer.rotateLeft(spin, shift) <= ch) {
                mix -= mix ^ spin;
                spin += (Integer.reverseBytes(mix) ^ seed) - (spin - mix);
            } else {
                seed -= spin * spin ^ seed - mix;
            }
            // Clearing the sign bit before % 9 keeps the index in 0..8; each character adds 1 to 4
            // from spin's low two bits, so the counts total between n and 4n for n characters.
            r[((Integer.rotateLeft(seed, 19) + spin ^ mix) & 0x7fffffff) % 9] += (spin & 3) + 1;
        }
        return r;
    }

    // Byte scrambler keyed by salt.
    public byte[] scrambleBytes(byte[] input, int salt) {
        // The salt parameter, not the field, is XORed with state; keyed is only read inside the
        // loop, so seed and spin are the registers that carry between bytes.
        int keyed = salt ^ state;
        int swapped = Integer.reverseBytes(keyed);
        int seed = 189876794;
        int spin = swapped ^ 0xb514a3a;
        // One output byte per input byte, at most 32; null input returns an empty array.
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] r = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            int wave = spin ^ (seed + keyed) * 651;
            // b is a signed byte, so 0x80 to 0xFF widen to negative ints in the OR; b & 0x1f
            // supplies the unsigned shift distance.
            spin = wave + (((wave | b) ^ wave & 0x38) - (wave >>> (b & 0x1f)));
            int lane = ((b | seed) ^ seed & 0x36c) + (seed + state) * 17;
            int guard = 3;
            // guard counts 3, 2, 1; each pass either rotates lane by spin or folds lane - guard
            // into spin, since keyed ^ keyed is zero.
            do {
                if (spin - guard < lane) {
                    lane = Integer.rotateRight(lane, spin & 0x1f);
                } else {
                    spin ^= lane - guard - (keyed ^ keyed);
                }
            } while (--guard > 0);
            seed = (Integer.bitCount(spin) ^ spin) + lane;
            // The cast keeps only the low eight bits of (rotateLeft(seed, 4) - spin) ^ keyed.
            r[idx] = (byte) (Integer.rotateLeft(seed, 4) - spin ^ keyed);
        }
        return r;
    }

    // Token histogram variant with a different schedule.
    public Map<String,Integer> countTrimmed(String[] tokens) {
        // Same key scheme as countTokens (trimmed token plus hex of five mixed bits) with a
        // different schedule, so a token's suffix here can differ from the one countTokens gives
        // it.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189876749;
        int spin = bits ^ 0xb514a0d;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String,Integer> r = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String token = tokens[idx];
            int weight = token == null ? 0 : token.hashCode();
            // Three rounds in which either seed adds its own rotation or spin absorbs state and
            // mix; the signed comparison can flip after overflow.
            for (int round = 0; round < 3; round++) {
                int base = this.state;
                if (spin + base < seed) {
                    seed += Integer.rotateLeft(seed, spin & 0x1f);
                } else {
                    spin += (base | mix) ^ mix & 0x104 ^ (seed ^ mix);
                }
            }
            // Precedence makes the left side (mix | spin) ^ (mix & 0x244); when it equals mix,
            // spin is rebuilt from the weight, otherwise mix is stirred with state and spin.
            if (((mix | spin) ^ mix & 0x244) == mix) {
                int base = this.state;
                int lead = seed - base + (mix - weight);
                spin = (Integer.reverse(base) ^ lead) + lead;
            } else {
                mix ^= (this.state + mix) * 573 + (mix + spin);
            }
            int fold = spin - ((mix | spin) ^ mix & 0x1ee);
            seed = Integer.rotateLeft(fold, seed & 0x1f);
            int twist = fold - seed * weight;
            // twist ^ (twist ^ weight) reduces to weight, so knot equals the token's hash code.
            int knot = twist ^ (twist ^ weight);
            spin = knot ^ (Integer.reverseBytes(weight) ^ knot) + (seed + knot) * 559;
            // The suffix is one or two hex digits, "0" through "1f", because of the & 0x1f mask.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 5) - spin ^ mix) & 0x1f);
            Integer prev = r.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            r.put(key, count);
        }
        return r;
    }

    // Last index whose mixed value equals the sentinel, or -1.
    public int indexOfMatch(int[] arr, int sentinel) {
        // The sentinel is folded into keyed, so it shapes the very words it is compared with; the
        // loop keeps overwriting match, giving the last matching index or -1 for no match, a null
        // array or an empty one.
        int keyed = this.state ^ sentinel;
        int reversed = Integer.reverse(keyed);
        int seed = 189876780;
        int spin = reversed ^ 0xb514a2c;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int match = -1;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int wave = seed + ((spin + seed) * 91 ^ spin - val);
            spin += spin * spin - (spin >>> (val & 0x1f));
            int rounds = 4;
            int base;
            do {
                base = this.state;
                // Four passes; the test compares keyed shifted by a state-based distance with 10,
                // and the else term reduces to keyed with the 0x3c0 bits cleared.
                wave -= keyed << (base & 0x1f) == 10 ? wave * wave + (keyed ^ wave) : (keyed | keyed) ^ keyed & 0x3c0;
            } while (--rounds > 0);
            seed = wave + wave;
            // base holds the state value read in the loop, which is why it is declared outside the
            // do-while.
            keyed = keyed - (spin ^ keyed ^ base * keyed) - seed + Integer.rotateLeft(spin, seed & 0x1f);
            // The masked value is 0 to 3: 0 replaces spin with keyed - spin, 1 stirs keyed, 2
            // stirs spin and 3 subtracts from seed.
            int branch = ((val | keyed) ^ keyed & 0x325) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            keyed += this.state;
                        } else {
                            seed -= (keyed | spin) ^ keyed & 0x3ba;
                        }
                    } else {
                        spin ^= ((seed | seed) ^ seed & 0xd2) + seed * keyed;
                    }
                } else {
                    keyed ^= spin * seed + (this.state + seed);
                }
            } else {
                spin = keyed - spin;
            }
            // A later match overwrites an earlier one; the scan never stops early.
            if ((Integer.rotateLeft(seed, 20) - spin ^ keyed) == sentinel) { match = idx; }
        }
        return match;
    }

    // Rewrites keys as prefix + key + mixed hex suffix.
    public Map<String,String> prefixKeys(Map<String,String> map, String prefix) {
        // Copies each entry into a new insertion-ordered map with the key rewritten as prefix +
        // key + hex of a mixed word, and the value passed through String.valueOf, so a null value
        // becomes the string "null".
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189877423;
        int spin = bits ^ 0xb514caf;
        // A null map returns an empty map before the prefix is checked; a null prefix is then
        // treated as empty.
        Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and that string's hash code drives the
            // mixing.
            String k = String.valueOf(e.getKey());
            int kv = k.hashCode();
            // Three passes with left 2, 1, 0; the signed comparison of rotated spin with left
            // picks a seed or a mix update.
            for (int left = 2; left >= 0; left--) {
                if (Integer.rotateLeft(spin, mix & 0x1f) >= left) {
                    seed += seed + spin - seed * mix;
                } else {
                    mix = (seed ^ mix) - mix * spin;
                }
            }
            spin += spin + mix + (kv + mix) * 933;
            mix ^= spin - this.state;
            seed -= Integer.rotateLeft(mix, seed & 0x1f);
            // Integer.toHexString prints the unsigned value without padding, one to eight digits;
            // if two rewritten keys coincide, put keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(seed, 27) ^ mix ^ spin), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Up to 64 mixed longs.
    public List<Long> generateLongs(int count) {
        // count is folded into keyed, so different counts give different sequences, not just
        // longer or shorter copies of one.
        int keyed = this.state ^ count;
        int reversed = Integer.reverse(keyed);
        int seed = 189876804;
        int spin = reversed ^ 0xb514a44;
        // count is clamped to 0..64, so negative counts return an empty list.
        List<Long> out = new ArrayList<>(); int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            // gain counts down from total-1 to 0, so seed * gain contributes most to early
            // elements and nothing to the last.
            int gain = total - 1 - idx;
            for (int round = 0; round < 2; round++) {
                int fold = keyed - (keyed >> (keyed & 0x1f) ^ ((seed | keyed) ^ seed & 0x38c));
                keyed = fold - (spin ^ fold);
            }
            int base = this.state;
            seed += (spin + base) * 497 + seed * gain;
            int next;
            // keyed * keyed wraps, so this signed test is not simply a check that keyed exceeds 1.
            if (keyed * keyed > keyed) {
                // seed ^ seed is zero, so next is keyed.
                next = keyed ^ (seed ^ seed);
                spin += gain + seed;
            } else {
                next = spin + base;
            }
            // XOR with spin twice cancels it, so spin becomes Integer.lowestOneBit(seed), a single
            // bit or zero.
            spin ^= Integer.lowestOneBit(seed) ^ spin;
            keyed = next + ((spin | spin) ^ spin & 0x247);
            // High half is rotateLeft(seed, 11) ^ keyed ^ spin; low half is seed's bits without
            // sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(seed, 11) ^ keyed ^ spin) << 32 ^ seed & 0xffffffffL));
        }
        return out;
    }

    // Reversed text to printable chars in 32..95.
    public String hashToText(String input) {
        // Emits one character per input character, walking the first 64 from last to first; each
        // output is six mixed bits plus 32, so it lies between ' ' (32) and '_' (95).
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189876898;
        int spin = reversed ^ 0xb514aa2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The input character only sets the arithmetic shift distance, so characters with
            // equal low five bits affect mix identically.
            mix = mix >> (input.charAt(limit - 1 - idx) & 0x1f) ^ Integer.rotateRight(seed, this.state & 0x1f);
            int jitter = seed - (Integer.reverse(spin) ^ seed);
            for (int round = 0; round < 4; round++) {
                // On round 0 spin * round is zero, so that round takes the first branch exactly
                // when spin is positive.
                if (spin * round < spin) {
                    spin ^= mix * spin - Integer.rotateLeft(mix, jitter & 0x1f);
                } else {
                    spin += (spin ^ mix) + (spin >> (round & 0x1f));
                }
            }
            seed = jitter + (Integer.reverse(jitter) ^ spin);
            // Worked example: a six-bit value of 33 gives char 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(seed, 9) ^ mix ^ spin) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Digests a string to an int.
    public int digestString(String input, int salt) {
        // With null or empty input the loop is skipped and the result comes from the initial
        // keyed, seed and spin alone.
        int keyed = salt ^ this.state;
        int swapped = Integer.reverseBytes(keyed);
        int seed = 189876818;
        int spin = swapped ^ 0xb514a52;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            // keyed adds its own rotation by its low five bits before each character is mixed in.
            keyed += Integer.rotateLeft(keyed, keyed & 0x1f);
            int base = this.state;
            int shift = keyed & 0x1f;
            int steps = keyed * base + (seed >>> shift);
            int lead;
            // An unsigned shift leaves keyed unchanged only when the distance ch & 0x1f is 0 or
            // keyed is zero, so characters such as ' ' (32) and '@' (64) take the first branch.
            if (keyed >>> (ch & 0x1f) == keyed) {
                spin ^= keyed + keyed ^ (Integer.highestOneBit(ch) ^ spin);
                lead = spin >> (this.state & 0x1f);
            } else {
                lead = Integer.rotateRight(spin, base & 0x1f) + (steps ^ spin);
            }
            int fold = spin + lead;
            // Three rounds; steps ends as the last fold ^ ch, and both steps and fold feed the new
            // seed.
            for (int round = 0; round < 3; round++) {
                steps = fold ^ ch;
                fold += (steps | fold) ^ steps & 0xc4;
            }
            seed = fold * steps - (keyed + keyed);
            // spin is seed shifted left by keyed's low five bits; bits shifted past the top are
            // lost.
            spin = seed << shift;
        }
        // Parses as (rotateLeft(seed, 12) + spin) ^ keyed.
        return Integer.rotateLeft(seed, 12) + spin ^ keyed;
    }

    // Pairwise combine of two ints.
    public int combineInts(int a, int b) {
        // a and b enter keyed symmetrically, but one branch also subtracts a, so swapping the
        // arguments can change the result.
        int keyed = b ^ a ^ this.state;
        int spin = Integer.reverse(keyed) ^ 0xb514b50;
        // Precedence gives (keyed | constant) ^ (keyed & 0x2af), subtracted from the seed
        // constant.
        int seed = 189877072 - ((keyed | 0xb514b50) ^ keyed & 0x2af);
        int base = this.state;
        int lead = spin ^ ((seed | base) ^ seed & 0x286);
        int twist = lead ^ lead - keyed;
        int wave = (seed + keyed) * 335;
        // The low two bits of wave ^ twist pick the update: 1 and 2 change twist, 0 and 3 change
        // wave.
        int branch = (wave ^ twist) & 3;
        if (branch != 0) {
            if (branch == 1) {
                twist += (Integer.bitCount(base) ^ wave) - (a + twist);
            } else if (branch == 2) {
                twist = (twist + keyed) * 469;
            } else {
                int low = Integer.lowestOneBit(wave) ^ keyed;
                int rev = Integer.reverse(wave) ^ keyed;
                wave -= low + rev;
            }
        } else {
            int square = keyed * keyed;
            int high = Integer.highestOneBit(base) ^ twist;
            wave -= square + high;
        }
        // Parses as (rotateLeft(wave, 17) - twist) ^ keyed.
        return Integer.rotateLeft(wave, 17) - twist ^ keyed;
    }

    // Mixed values, then sorted.
    public int[] sortedMix(int[] arr, boolean desc) {
        // Fills up to 32 mixed values, then sorts them in place, so the returned order follows the
        // values and not the input positions.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877453;
        int spin = reversed ^ 0xb514ccd;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            spin ^= spin + mix;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(spin, spin & 0x1f) >= mix) {
                    mix -= (mix + spin) * 387;
                } else {
                    mix = (mix + seed) * 869;
                }
            }
            int[] lanes = new int[3];
            seed ^= mix ^ mix;
            int lead = mix + Integer.rotateRight(spin, mix & 0x1f);
            mix = lead - Integer.rotateRight(seed, lead & 0x1f);
            lanes[0] = (mix | spin) ^ mix & 0x187;
            lanes[1] = (mix + mix) * 627;
            lanes[2] = seed + seed;
            // Three passes fold each lane into seed as ((value | mix) ^ (mix & 0xa3)) ^ (mix ^
            // value).
            for (int lane = 0; lane < 3; lane++) {
                int value = lanes[lane];
                seed ^= (value | mix) ^ mix & 0xa3 ^ (mix ^ value);
            }
            out[idx] = Integer.rotateLeft(seed, 23) - spin ^ mix;
        }
        // selection sort
        for (int i = 0; i < limit; i++) { int best = i; for (int k = i+1; k < limit; k++) { if (desc ? out[k] > out[best] : out[k] < out[best]) best = k; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        // The selection sort uses signed comparison, ascending unless desc is true, and does at
        // most 32 * 31 / 2 comparisons.
        return out;
    }

    // Buckets reversed input into 7 buckets by mixed key.
    public Map<Integer, List<Integer>> bucketByModSeven(int[] arr) {
        // Reads up to 32 elements from last to first and files val ^ spin under a key 0..6; the
        // LinkedHashMap orders keys by first use and only keys that received a value appear.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189877682;
        int spin = swapped ^ 0xb514db2;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // For {1, 2, 3} the elements are read as 3, 2, 1, so within a list later inputs come
            // first.
            int val = arr[limit-1-idx];
            for (int round = 0; round < 4; round++) {
                mix += Integer.highestOneBit(spin) ^ mix;
                seed ^= Integer.rotateRight(mix, this.state & 0x1f) ^ spin - mix;
            }
            int base = this.state;
            mix = mix ^ base ^ ((mix | base) ^ mix & 0x2fc);
            spin = (seed + seed) * 113 - (base ^ mix);
            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int bucket = ((Integer.rotateLeft(seed, 7) - spin ^ mix) & 0x7fffffff) % 7;
            // Lists are created on first use of a key.
            List<Integer> list = buckets.get(bucket); if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // The stored value is val XORed with the current spin, not val itself.
            list.add(Integer.valueOf(val ^ spin));
        }
        return buckets;
    }

    // Buckets input into 13 sorted buckets by mixed key.
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] arr) {
        // Reads elements in forward order; the TreeMap returns the keys 0..12 in ascending order.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189877072;
        int spin = bits ^ 0xb514b50;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int base = this.state;
            // (seed - state) & 3 picks the update: 0 changes spin, 1 changes seed, 2 and 3 change
            // mix using the element.
            int pick = seed - base & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix -= spin ^ val;
                } else {
                    seed ^= (mix + val) * 201;
                }
            } else {
                spin ^= seed >>> (base & 0x1f) ^ (spin + mix) * 265;
            }
            int lead = (spin ^ mix) + seed * mix;
            // Three rounds rebuild mix from fold, lead, spin and state.
            for (int round = 0; round < 3; round++) {
                int current = this.state;
                int fold = mix ^ (lead >> (spin & 0x1f) ^ spin + current);
                mix = fold - ((lead ^ fold) - (current + spin) * 707);
            }
            seed = lead - spin * lead;
            spin = Integer.rotateLeft(spin, mix & 0x1f);
            // & 0x7fffffff then % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(seed, 22) ^ mix ^ spin) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket); if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(val ^ spin));
        }
        return buckets;
    }

    // Splits the reversed string using a mask schedule.
    public List<String> splitByMask(String input) {
        // Chunks the first 64 characters read back to front, so joining the chunks gives the
        // reversed prefix; a chunk closes when bits 1 and 2 (mask 6) are both zero.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189877305;
        int spin = bits ^ 0xb514c39;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> r = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // A fresh four-slot array per character; lead is XORed in four times and cancels,
            // leaving seed XORed with the four masks.
            int[] masks = new int[4];
            char ch = input.charAt(limit-1-idx);
            int lead = spin - ch ^ spin * spin;
            masks[0] = mix ^ lead;
            masks[1] = mix - seed;
            masks[2] = seed >> (ch & 0x1f);
            // Precedence gives (lead | mix) ^ (lead & 0x264).
            masks[3] = (lead | mix) ^ lead & 0x264;
            for (int m = 0; m < 4; m++) {
                seed ^= masks[m] ^ lead;
            }
            spin = lead - (mix ^ seed);
            // (mix | mix) ^ (mix & 0x18d) is mix with those bits cleared.
            seed += ((mix | mix) ^ mix & 0x18d) - Integer.rotateRight(spin, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(seed, 14) + spin ^ mix) & 6) == 0) { r.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // Hashes up to a 16x16 matrix to a long.
    public long hashMatrix(int[][] rows) {
        // Hashes at most 16 rows of at most 16 values each, row by row; a null or empty matrix
        // returns the word built from the initial registers.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877296;
        int spin = reversed ^ 0xb514c30;
        int rcount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rcount; r++) {
            int[] row = rows[r];
            // Null rows are skipped without touching the registers, and ragged rows each use their
            // own length capped at 16.
            if (row != null) {
                int clen = Math.min(row.length, 16);
                for (int c = 0; c < clen; c++) {
                    // val contributes only through Integer.bitCount, so values with the same
                    // number of set bits mix identically.
                    int val = rows[r][c];
                    int lead = mix ^ ((seed | spin) ^ seed & 0x3f ^ spin + seed);
                    int doubled = spin + spin;
                    for (int round = 0; round < 3; round++) {
                        seed = (seed + lead) * 439 + lead * spin;
                    }
                    int fold = spin - ((Integer.highestOneBit(seed) ^ lead) + doubled * 903);
                    int base = this.state;
                    // The product can wrap negative, so the branch follows the wrapped value.
                    if ((seed + base) * 571 > 1) {
                        lead ^= (lead | fold) ^ lead & 0x36e;
                    } else {
                        seed += (seed >>> (base & 0x1f)) + Integer.rotateLeft(lead, seed & 0x1f);
                    }
                    seed += (fold >>> (lead & 0x1f)) + (Integer.bitCount(val) ^ lead);
                    mix = lead + (seed + fold + (seed << (seed & 0x1f)));
                    spin = fold - ((seed | mix) ^ seed & 0x150 ^ mix * mix);
                }
            }
        }
        // High half (rotateLeft(seed, 14) + spin) ^ mix, low half seed's bits without sign
        // extension.
        return (long) (Integer.rotateLeft(seed, 14) + spin ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    // GCD-style remainder chain.
    public long gcdMix(int a, int b) {
        // Derives two positive longs from a and b plus mixed offsets, runs Euclid's algorithm on
        // them and XORs the gcd with a mixed int.
        int keyed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(keyed);
        int seed = 189877512;
        int spin = swapped ^ 0xb514d08;
        int lead = spin ^ (Integer.bitCount(a) ^ spin) + (state ^ keyed);
        int width = (keyed + keyed) * 931;
        for (int round = 0; round < 2; round++) {
            seed += width >> (width & 0x1f) ^ lead * lead;
            lead = Integer.rotateLeft(lead, round & 0x1f) + state * seed;
        }
        int rounds = 2;
        int sum = lead + seed;
        int fold = width + ((lead >>> (a & 0x1f)) - sum);
        do {
            if ((Integer.reverse(rounds) ^ fold) == seed) {
                fold -= sum;
            } else {
                fold -= state * fold + lead * seed;
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding (fold & 0xff) + 1 keeps ga at least 1.
        long ga = Math.abs((long) a) + (fold & 0xff) + 1L;
        long gb = Math.abs((long) b) + (seed & 0xff) + 1L;
        // Each pass moves (ga, gb) to (gb, ga % gb); e.g. 12 and 18 go to (18, 12), (12, 6), (6,
        // 0), and 6 is returned XORed with the mix term.
        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The int mix term is sign-extended before the XOR, so a negative term flips the
                // upper 32 bits of the result.
                return prev ^ (fold ^ Integer.rotateLeft(seed, 4) - lead);
            }
            gb = prev % ga;
        }
    }

    /**
     * Mixes one int with state in straight-line code; the only choice is the branch taken from the
     * low two bits of fold ^ spin.
     */
    public int mixSingle(int x) {
        int keyed = this.state ^ x;
        int spin = Integer.reverseBytes(keyed) ^ 0xb514ab3;
        int lead = keyed ^ (keyed + spin) * 435;
        // highestOneBit(spin) ^ spin is spin with its top set bit cleared, and the constant is
        // XORed onto that.
        int fold = 0xb514ab3 ^ (Integer.highestOneBit(spin) ^ spin);
        int base = this.state;
        int twist = lead - (spin + base ^ ((lead | x) ^ lead & 0x3c));
        int wave = twist * twist + fold * spin;
        int branch = (fold ^ spin) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    fold += wave;
                } else {
                    wave += (spin + x) * 443 + (wave >> (x & 0x1f));
                }
            } else {
                // Parses as (spin - base) ^ (base ^ spin).
                fold ^= spin - base ^ (base ^ spin);
            }
        } else {
            fold = (Integer.bitCount(fold) ^ spin) - (fold ^ wave);
        }
        // Combines as rotateLeft(fold, 27) ^ wave ^ spin.
        return Integer.rotateLeft(fold, 27) ^ wave ^ spin;
    }

    // Mixed values, then sorted.
    public int[] sortedScramble(int[] arr, boolean desc) {
        // Mixes up to 32 elements and then sorts the outputs in place by signed value.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189876908;
        int spin = swapped ^ 0xb514aac;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int lead = seed + mix;
            // val enters spin only through the rotation distance val & 0x1f.
            spin = (spin ^ lead - Integer.rotateRight(spin, val & 0x1f) ^ (Integer.bitCount(mix) ^ mix))
                    + (Integer.reverse(this.state) ^ mix);
            seed -= lead;
            int square = seed * seed;
            int fold = mix ^ (Integer.highestOneBit(this.state) ^ seed) + square;
            // When the rotated fold is 25 or less, mix is rebuilt from val and spin; otherwise
            // from fold alone.
            if (Integer.rotateLeft(fold, spin & 0x1f) <= 25) {
                mix = (val + spin) * 435 - square;
            } else {
                mix = fold - Integer.rotateRight(fold, seed & 0x1f);
            }
            out[idx] = Integer.rotateLeft(seed, 4) ^ mix ^ spin;
        }
        // selection sort
        for (int i = 0; i < limit; i++) { int best = i; for (int k = i+1; k < limit; k++) { if (desc ? out[k] > out[best] : out[k] < out[best]) best = k; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        // The selection sort is ascending unless desc is true.
        return out;
    }

    // Splits the reversed string into chunks.
    public List<String> splitReversed(String input) {
        // Chunks the first 64 characters read back to front; a chunk closes when the low three
        // bits are zero, about one character in eight for well-spread bits.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189876976;
        int spin = reversed ^ 0xb514af0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> r = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int lead = spin + mix;
            seed += lead * 289;
            // Precedence gives mix ^ ((state * mix) - (lead * 39)).
            int fold = mix ^ this.state * mix - lead * 39;
            int next;
            if ((seed ^ fold) < fold) {
                // fold ^ fold is zero, so next is fold + (fold + fold) * 939.
                next = fold + (fold ^ fold ^ (fold + fold) * 939);
                spin = Integer.rotateRight(next, seed & 0x1f);
            } else {
                next = fold - (spin - seed);
            }
            spin += seed * seed - Integer.rotateLeft(spin, seed & 0x1f);
            // The character enters mix only here, and that mix drives the boundary test and the
            // next character's registers.
            mix = next + (next + ch) * 903;
            cur.append(ch);
            if (((Integer.rotateLeft(seed, 18) - spin ^ mix) & 7) == 0) { r.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // GCD-style remainder chain, second schedule.
    public long gcdFold(int first, int second) {
        // Same Euclid loop as gcdMix with a different set-up: keyed is adjusted by a branch on
        // lead's low bits and three subtraction rounds before fold and tail offset the operands.
        int keyed = first ^ second ^ state;
        int spin = Integer.reverse(keyed) ^ 0xb514c27;
        int lead = Integer.reverseBytes(189877287) ^ keyed;
        int rounds = 3;
        // lead & 3 picks: 0 rebuilds spin from keyed, 1 sets spin to keyed XOR the constant, 2
        // keeps spin, 3 adds a first-based term.
        int branch = lead & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    spin += 189877287 + keyed ^ (189877287 + first) * 481;
                }
            } else {
                spin = keyed ^ 0xb514c27;
            }
        } else {
            spin = spin - spin ^ (Integer.highestOneBit(189877287) ^ keyed);
        }
        int shift = first & 0x1f;
        Integer.rotateLeft(spin, shift);
        int shifted;
        do {
            // shifted is taken before each subtraction, so after the loop it is keyed as it stood
            // before the last subtraction, shifted by first & 0x1f.
            shifted = keyed << shift;
            keyed -= (spin + rounds) * 47;
        } while (--rounds > 0);
        // Parses as keyed ^ (shifted - shifted), so fold equals keyed.
        int fold = keyed ^ shifted - shifted;
        int twist = spin ^ (fold ^ spin) - (spin << shift);
        int wave = twist ^ fold >>> (twist & 0x1f);
        int tail = shifted - (fold << (state & 0x1f));
        // Both operands are at least 1, so the modulo loop never divides by zero.
        long left = Math.abs((long) first) + (fold & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(tail, 14) - wave);
            }
            right = prev % left;
        }
    }

    // Mixed values, then sorted.
    public int[] sortedTwist(int[] arr, boolean desc) {
        // Mixes up to 32 elements and then sorts the outputs in place by signed value.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189876874;
        int spin = bits ^ 0xb514a8a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int lead = seed - (((spin | val) ^ spin & 0x2f1) - (Integer.reverseBytes(mix) ^ spin));
            int fold = spin + (Integer.bitCount(lead) ^ lead ^ spin * val);
            // (fold | val) ^ (fold & 0x113) equal to val sends val into mix; otherwise fold is
            // stirred with mix.
            if (((fold | val) ^ fold & 0x113) == val) {
                mix = mix - ((lead >> (lead & 0x1f)) + (this.state + fold)) ^ (val ^ lead) + (fold >> (fold & 0x1f));
            } else {
                fold ^= (fold | mix) ^ fold & 0x333;
            }
            int base = this.state;
            spin = fold ^ (mix << (base & 0x1f) ^ lead - mix);
            // seed is replaced by lead + state each element, and lead carries the previous seed
            // forward.
            seed = lead + base;
            out[idx] = Integer.rotateLeft(seed, 26) ^ mix ^ spin;
        }
        // selection sort
        for (int i = 0; i < limit; i++) { int best = i; for (int k = i+1; k < limit; k++) { if (desc ? out[k] > out[best] : out[k] < out[best]) best = k; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }

    // Rewrites keys as prefix + key + mixed hex suffix.
    public Map<String,String> prefixKeysRolled(Map<String,String> map, String prefix) {
        // Same output shape as prefixKeys with a different schedule; the key reaches the suffix
        // only through its hash code.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189876745;
        int spin = reversed ^ 0xb514a09;
        Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kv = k.hashCode();
            // lead is computed before the loop from the current spin and seed for each entry.
            int lead = spin + (spin + seed) * 507;
            int rounds = 3;
            do {
                // Three passes; when state & 0x1f is 0 the rotation equals mix and the first
                // branch runs each time.
                if (Integer.rotateRight(mix, this.state & 0x1f) >= mix) {
                    // seed ^ seed is zero, so this sets seed to -lead.
                    seed += (seed ^ seed) - (lead + seed);
                } else {
                    seed -= this.state;
                }
            } while (--rounds > 0);
            int fold = lead + (Integer.bitCount(lead) ^ seed);
            int shift = kv & 0x1f;
            seed += (seed ^ fold) + (fold >>> shift);
            // The loop body runs once per entry.
            for (int round = 0; round < 1; round++) {
                mix -= Integer.reverseBytes(mix) ^ mix;
                seed -= mix * mix;
            }
            spin = fold + ((fold + mix) * 981 + (fold >>> (mix & 0x1f)));
            mix -= (spin >>> shift) + ((spin | seed) ^ spin & 0x1fb);
            // The suffix is unpadded hex of (rotateLeft(seed, 26) - spin) ^ mix.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(seed, 26) - spin ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Cumulative xor tape of mixed longs.
    public long[] cumulativeLongsMixed(int[] arr) {
        // Running XOR like cumulativeLongs, with seed rebuilt from wave and twist on each element.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189877452;
        int spin = bits ^ 0xb514ccc;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); long[] r = new long[limit];
        long drift = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int lead = mix + mix + mix * mix;
            int fold = lead + ((seed + seed) * 905 ^ (Integer.reverse(val) ^ lead));
            int twist = fold - fold * fold;
            int wave = seed * spin ^ seed;
            // The second expression is used only when reverseBytes(twist) equals spin.
            seed = (Integer.reverseBytes(twist) ^ spin) != 0 ? wave - (twist + wave) * 553 : wave ^ ((spin + spin) * 901 ^ wave);
            // spin ^ spin is zero, so mix = 2 * twist - spin; e.g. twist 5 and spin 3 give 7.
            mix = twist - (spin - twist ^ (spin ^ spin));
            drift ^= (long) (Integer.rotateLeft(seed, 29) + spin ^ mix) << 32 ^ seed & 0xffffffffL;
            r[idx] = drift;
        }
        return r;
    }

    // Folds a single int.
    public int foldInt(int x) {
        // Three rounds advance spin and seed from state and lead; x enters through lead and again
        // through wave.
        int keyed = this.state ^ x;
        int bits = Integer.bitCount(keyed);
        int seed = 189877446;
        int spin = bits ^ 0xb514cc6;
        int lead = keyed - ((spin | keyed) ^ spin & 0x390 ^ (spin + x) * 447);
        for (int round = 0; round < 3; round++) {
            int base = this.state;
            spin = (spin + base) * 491 ^ (seed + spin) * 51;
            seed += (lead + seed) * 785 ^ base + seed;
        }
        int wave = seed + (x + spin) - Integer.rotateRight(lead, spin & 0x1f);
        // diff is zero, so fold = lead + 2 * spin.
        int diff = spin - spin;
        int fold = lead + (spin + spin ^ diff);
        for (int round = 0; round < 3; round++) {
            // wave * wave < wave holds only when the square wraps below wave; otherwise wave
            // becomes fold - spin, and adding diff adds zero.
            if (wave * wave < wave) {
                wave += diff;
            } else {
                wave = fold - spin;
            }
        }
        // Parses as (rotateLeft(wave, 9) - spin) ^ fold.
        return Integer.rotateLeft(wave, 9) - spin ^ fold;
    }

    // Rewrites keys as prefix + key + mixed hex suffix.
    public Map<String,String> prefixKeysShifted(Map<String,String> map, String prefix) {
        // Same output shape as prefixKeys; here the suffix depends on state and the entry's
        // position in iteration order, not on the key or value text.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189877293;
        int spin = swapped ^ 0xb514c2d;
        Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The loop body runs once per entry.
            for (int round = 0; round < 1; round++) {
                int lead = spin + mix;
                seed += lead;
                spin = lead * 191 - (seed << (this.state & 0x1f));
            }
            int fold = spin + (spin + spin ^ ((spin | seed) ^ spin & 0x37c));
            spin = fold + (mix - fold - (fold + seed) * 791) - (mix + seed) * 107;
            // The suffix is unpadded hex of (rotateLeft(seed, 31) - spin) ^ mix.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(seed, 31) - spin ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Hashes up to 32 longs, last first.
    public long hashLongs(long[] values) {
        // Hashes up to 32 longs from last to first into a 64-bit word; null or empty input returns
        // the initial-register word.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189877620;
        int spin = bits ^ 0xb514d74;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[limit - 1 - idx];
            // Casting value ^ (value >>> 32) to int keeps the XOR of the upper and lower 32-bit
            // halves.
            int folded = (int) (value ^ value >>> 32);
            int lead = seed - (this.state + spin + (mix + folded) * 643);
            spin += (Integer.bitCount(spin) ^ mix) + Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                spin -= lead + folded ^ (mix ^ mix);
                // mix shifts left by 0, then 1, then 2, losing three top bits per element.
                mix <<= round & 0x1f;
            }
            seed = lead ^ (folded ^ mix);
            // (state * mix) & 3 picks: 0 subtracts from spin, 1 adds rotated seed to spin, 2 and 3
            // subtract from seed.
            int branch = this.state * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed -= Integer.bitCount(seed) ^ mix;
                } else {
                    spin += Integer.rotateLeft(seed, mix & 0x1f);
                }
            } else {
                spin -= mix ^ seed;
            }
        }
        return (long) (Integer.rotateLeft(seed, 16) - spin ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    // Cumulative subtractive tape of mixed longs.
    public long[] subtractLongs(int[] arr) {
        // Running difference: r[i] = -(w0 + ... + wi) in wrapping long arithmetic, where w is each
        // element's 64-bit word.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189876957;
        int spin = reversed ^ 0xb514add;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); long[] r = new long[limit];
        long drift = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            Integer.bitCount(val);
            Integer.rotateRight(seed, val & 0x1f);
            for (int round = 0; round < 4; round++) {
                spin ^= (mix + seed) * 499 - (seed ^ mix);
            }
            for (int round = 0; round < 2; round++) {
                int base = this.state;
                // When spin shifted by state's low bits is at most 31, spin is multiplied by val,
                // so a zero element zeroes spin at that point.
                if (spin >> (base & 0x1f) <= 31) {
                    spin *= val;
                } else {
                    seed -= (spin + seed) * 855 ^ mix >> (base & 0x1f);
                }
            }
            int lead = mix + (spin * seed - Integer.rotateRight(mix, spin & 0x1f));
            seed -= (this.state | seed) ^ seed & 0x271;
            spin = Integer.bitCount(seed) ^ lead ^ lead + lead;
            // mix becomes lead shifted left by lead's own low five bits.
            mix = lead << (lead & 0x1f);
            // The word is (high << 32) ^ (seed & 0xffffffffL), subtracted from drift.
            drift -= (long) (Integer.rotateLeft(seed, 17) - spin ^ mix) << 32 ^ seed & 0xffffffffL;
            r[idx] = drift;
        }
        return r;
    }

    // Mixed values, then sorted.
    public int[] sortedBlend(int[] arr, boolean desc) {
        // Mixes up to 32 elements and then sorts the outputs in place by signed value.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189877140;
        int spin = swapped ^ 0xb514b94;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            int lead = this.state * spin;
            int shift = spin & 0x1f;
            int fold = mix + (lead - (seed >>> shift));
            int twist = fold ^ Integer.rotateLeft(fold, shift);
            mix = twist ^ ((twist | spin) ^ twist & 0x345);
            int rounds = 2;
            // Two passes in which mix absorbs shifted seed and spin absorbs mix - seed.
            do {
                mix ^= seed << (spin & 0x1f);
                spin += mix - seed;
            } while (--rounds > 0);
            seed = mix + spin - Integer.rotateLeft(spin, spin & 0x1f) + (mix + mix) * 351;
            // The body runs once with left = 0; Integer.bitCount(0) is 0, so the test compares
            // spin with mix.
            for (int left = 0; left >= 0; left--) {
                if ((Integer.bitCount(left) ^ spin) < mix) {
                    mix = (mix >>> (mix & 0x1f)) - (mix ^ Integer.lowestOneBit(mix));
                } else {
                    seed += mix + left;
                }
            }
            out[idx] = Integer.rotateLeft(seed, 4) - spin ^ mix;
        }
        // selection sort
        for (int i = 0; i < limit; i++) { int best = i; for (int k = i+1; k < limit; k++) { if (desc ? out[k] > out[best] : out[k] < out[best]) best = k; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        // The selection sort is ascending unless desc is true.
        return out;
    }

    // Pairwise blend of two ints.
    public int blendInts(int first, int second) {
        // first and second enter only as first ^ second, so swapping them gives the same result
        // and equal arguments give the same result as (0, 0).
        int keyed = first ^ second ^ this.state;
        int spin = 0xb514b74 ^ Integer.bitCount(keyed);
        int lead = (this.state | keyed) ^ keyed & 0x223;
        int fold = keyed + ((spin | keyed) ^ spin & 0x311);
        for (int round = 0; round < 2; round++) {
            int base = this.state;
            // Each round doubles fold and adds c = state + (state ^ lead), so two rounds give 4 *
            // fold + 3 * c modulo 2^32.
            fold += fold + base + (base ^ lead);
        }
        // Parses as fold ^ (rotateLeft(..., 24) - spin).
        return fold ^ Integer.rotateLeft(lead ^ ((this.state | spin) ^ spin & 0x1d6), 24) - spin;
    }

    // Byte scrambler keyed by salt.
    public byte[] scrambleBytesRolling(byte[] input, int salt) {
        // Unlike scrambleBytes, keyed is rewritten for every byte, so each output byte depends on
        // all earlier input bytes.
        int keyed = salt ^ state;
        int reversed = Integer.reverse(keyed);
        int seed = 189877411;
        int spin = reversed ^ 0xb514ca3;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            int doubled = keyed + keyed;
            // b is sign-extended; lead is doubled - (doubled ^ b).
            int lead = doubled - (doubled ^ b);
            int fold = seed + spin * seed;
            keyed = lead ^ (fold + fold) * 109 + Integer.rotateLeft(fold, lead & 0x1f);
            // keyed - keyed is zero, so seed becomes fold.
            seed = fold + (keyed - keyed);
            int rounds = 2;
            do {
                spin += ((spin | seed) ^ spin & 0x1d8) - ((keyed | b) ^ keyed & 0x2ae);
                seed += (seed ^ keyed) - (keyed - state);
            } while (--rounds > 0);
            out[idx] = (byte) (Integer.rotateLeft(seed, 11) - spin ^ keyed);
        }
        return out;
    }

    // Buckets input into 13 sorted buckets by mixed key.
    public Map<Integer, List<Integer>> bucketByModThirteenRotated(int[] arr) {
        // Same bucket layout as bucketByModThirteen (ascending TreeMap keys 0..12, lists of val ^
        // spin) with a different schedule.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189877179;
        int spin = swapped ^ 0xb514bbb;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            Integer.rotateRight(seed, this.state & 0x1f);
            Integer.bitCount(spin);
            Integer.rotateLeft(spin, this.state & 0x1f);
            for (int round = 0; round < 3; round++) {
                spin = seed * spin - (spin + mix) * 629;
            }
            // spin ^ spin is zero, so lead equals spin.
            int lead = spin + (spin ^ spin);
            // Precedence gives seed ^ (rotateRight(seed, val & 0x1f) + (reverseBytes(val) ^ mix)).
            int fold = seed ^ Integer.rotateRight(seed, val & 0x1f) + (Integer.reverseBytes(val) ^ mix);
            spin = lead ^ (lead << (lead & 0x1f) ^ (mix ^ lead)) ^ this.state + fold;
            seed = fold ^ ((spin | fold) ^ spin & 0x169 ^ ((fold | fold) ^ fold & 9));
            int bucket = ((Integer.rotateLeft(seed, 2) ^ mix ^ spin) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket); if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(val ^ spin));
        }
        return buckets;
    }

    // GCD-style remainder chain, third schedule.
    public long gcdBlend(int first, int second) {
        // Same Euclid loop as gcdMix, with seed set by a branch on the low bits of a keyed
        // product.
        int keyed = first ^ second ^ state;
        int bits = Integer.bitCount(keyed);
        int seed = 189877650;
        int spin = bits ^ 0xb514d92;
        // * binds before &, so the branch value is the product's low two bits, 0 to 3.
        int branch = (189877650 + keyed) * 875 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int shift = spin & 0x1f;
                        keyed += (keyed << shift) - (spin << shift);
                    } else {
                        // offset is the constant minus state, so seed becomes state.
                        int offset = 189877650 - state;
                        seed = 189877650 - offset;
                    }
                } else {
                    int offset = ((state | spin) ^ spin & 0x2b6) - (spin ^ keyed);
                    seed = 189877650 - offset;
                }
            } else {
                seed = 189877650 + ((Integer.reverseBytes(keyed) ^ spin) + Integer.rotateLeft(189877650, 18));
            }
        } else {
            spin *= 189877650;
        }
        int lead = seed ^ (Integer.reverse(state) ^ spin);
        int fold = spin + ((spin << (first & 0x1f)) - (lead + keyed));
        int tail = keyed - ((lead | lead) ^ lead & 0x140);
        // Both operands are at least 1, so the modulo loop never divides by zero.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (lead & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(lead, 13) + fold);
            }
            right = prev % left;
        }
    }

    // Mixes an int after passing it through HashMixer4.
    public int mixWithHelper(int x) {
        // A new HashMixer4 is built on every call and its mixInt result stands in for x in all
        // later steps.
        int helper = new HashMixer4().mixInt(x);
        int keyed = state ^ helper;
        int bits = Integer.bitCount(keyed);
        int spin = (bits ^ 0xb514d3b) + bits;
        for (int round = 0; round < 1; round++) {
            spin += Integer.reverseBytes(helper) ^ keyed;
            keyed += Integer.rotateLeft(keyed, keyed & 0x1f) ^ (keyed + keyed) * 63;
        }
        int lead = (keyed + 189877563) * 335;
        int wave = spin >>> 27 ^ ((lead ^ Integer.rotateRight(lead, state & 0x1f)) + helper) * 701;
        // tail depends only on state, so the right-hand operand of the final XOR is fixed for a
        // given state.
        int tail = (state + 189877563) * 625;
        return wave - (Integer.rotateRight(189877563, wave & 0x1f) ^ (189877563 + tail) * 203)
                ^ Integer.rotateLeft(189877563 + (tail >> 27 ^ tail >>> (tail & 0x1f)), 24) + tail;
    }

    // Byte scrambler with four inner rounds per byte.
    public byte[] scrambleWithRounds(byte[] input, int salt) {
        // The salt parameter is XORed with state; keyed, seed and spin carry between bytes.
        int keyed = salt ^ this.state;
        int reversed = Integer.reverse(keyed);
        int seed = 189876809;
        int spin = reversed ^ 0xb514a49;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            int rounds = 4;
            // Four passes; each either adds a keyed, spin and b term to seed or XORs a state-based
            // rotation of seed into keyed.
            do {
                int current = this.state;
                if (((keyed | current) ^ keyed & 0x1e) == spin) {
                    seed += (keyed + spin) * 365 + ((keyed | b) ^ keyed & 0x3aa);
                } else {
                    keyed ^= Integer.rotateRight(seed, current & 0x1f);
                }
            } while (--rounds > 0);
            int base = this.state;
            // This leaves seed = seed * state - state; e.g. seed 3 and state 5 give 10.
            seed += seed * base - (base + seed);
            int lead = (keyed - b) * keyed;
            spin = lead + ((seed + seed) * 95 ^ lead + keyed);
            // The cast keeps the low eight bits of (rotateLeft(seed, 13) + spin) ^ keyed.
            out[idx] = (byte) (Integer.rotateLeft(seed, 13) + spin ^ keyed);
        }
        return out;
    }

    // Up to 64 mixed longs.
    public List<Long> sampleLongs(int count) {
        // count is folded into keyed and clamped to 0..64, as in generateLongs.
        int keyed = state ^ count;
        int reversed = Integer.reverse(keyed);
        int seed = 189877355;
        int spin = reversed ^ 0xb514c6b;
        List<Long> out = new ArrayList<>(); int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            seed -= spin >> (keyed & 0x1f) ^ ((state | keyed) ^ keyed & 0xec);
            int lead;
            // The signed comparison of spin ^ keyed with keyed picks how lead and seed are
            // rebuilt.
            if ((spin ^ keyed) > keyed) {
                lead = keyed ^ (spin >> (spin & 0x1f) ^ spin * spin);
                seed = Integer.rotateRight(spin, seed & 0x1f) ^ lead >> (lead & 0x1f);
            } else {
                lead = keyed ^ (Integer.reverse(keyed) ^ spin) + seed * spin;
            }
            int shift = spin & 0x1f;
            for (int round = 0; round < 4; round++) {
                lead += (state | seed) ^ seed & 0x27f ^ (Integer.bitCount(seed) ^ seed);
            }
            // idx enters through Integer.reverse(idx) here and through seed * idx below, so
            // position shapes each word.
            keyed = lead + ((Integer.reverse(idx) ^ seed) + (lead + lead) * 997);
            spin = (spin ^ spin << shift ^ seed * idx) - (Integer.rotateLeft(seed, idx & 0x1f) + (keyed + seed));
            // High half (rotateLeft(seed, 3) - spin) ^ keyed, low half seed's bits without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(seed, 3) - spin ^ keyed) << 32 ^ seed & 0xffffffffL));
        }
        return out;
    }

    // Last index whose mixed value equals the sentinel, or -1.
    public int findMatchIndex(int[] arr, int sentinel) {
        // Same contract as indexOfMatch: the last index whose mixed word equals sentinel, or -1.
        int keyed = state ^ sentinel;
        int reversed = Integer.reverse(keyed);
        int seed = 189877099;
        int spin = reversed ^ 0xb514b6b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int match = -1;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            seed += spin * spin ^ state * keyed;
            // The wrapped product decides whether keyed or spin absorbs the other registers.
            if ((seed + keyed) * 423 <= seed) {
                keyed = (keyed ^ spin) + (Integer.reverseBytes(spin) ^ seed);
            } else {
                spin += seed >>> (keyed & 0x1f) ^ (seed + spin) * 971;
            }
            for (int round = 0; round < 2; round++) {
                int shift = seed & 0x1f;
                if (keyed >> shift <= keyed) {
                    spin ^= Integer.rotateLeft(spin, state & 0x1f);
                } else {
                    spin = (keyed << shift) + (spin - state);
                }
            }
            int lead = spin - (seed - keyed);
            keyed ^= lead ^ lead;
            // Precedence gives (lead | seed) ^ (seed & 0x11).
            spin = (lead | seed) ^ seed & 0x11;
            if ((Integer.rotateLeft(seed, 18) + spin ^ keyed) == sentinel) { match = idx; }
        }
        return match;
    }

    // Byte scrambler keyed by salt.
    public byte[] scrambleBytesSimple(byte[] input, int salt) {
        // The salt parameter is XORed with state before the loop.
        int keyed = salt ^ state;
        int swapped = Integer.reverseBytes(keyed);
        int seed = 189876735;
        int spin = swapped ^ 0xb5149ff;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            // (spin | spin) ^ (spin & 0x1f7) is spin with those bits cleared.
            seed -= (spin | spin) ^ spin & 0x1f7;
            int lead = spin ^ Integer.rotateRight(spin, state & 0x1f) + (keyed ^ spin);
            int fold = keyed ^ lead + lead;
            spin = fold * lead - (lead + seed);
            // b enters only through Integer.bitCount of its sign-extended value, so 0x03 and 0x05
            // give the same output byte at the same position after the same earlier bytes.
            keyed = fold - (Integer.bitCount(b) ^ fold ^ (spin ^ fold));
            out[idx] = (byte) (Integer.rotateLeft(seed, 8) - spin ^ keyed);
        }
        return out;
    }

    // Token histogram variant with a different schedule.
    public Map<String,Integer> tallyTokens(String[] tokens) {
        // Same key scheme as countTokens, using only mix and seed.
        int mix = this.state;
        int seed = Integer.reverse(mix) ^ 0xb514cc4;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String,Integer> r = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String token = tokens[idx];
            int weight = token == null ? 0 : token.hashCode();
            // lead is recomputed from seed and mix for each token.
            int lead = (seed ^ mix) - 1364482456;
            // For rounds 4 down to 1 the test is false, so each pass adds reverseBytes(next) ^
            // constant to mix.
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (rounds + 189877443 <= next) {
                    lead = (mix + mix) * 331;
                } else {
                    mix += Integer.reverseBytes(next) ^ 0xb514cc4;
                }
            }
            int fold = mix - (189877444 + lead) * 297;
            seed = lead ^ (lead ^ weight) + Integer.rotateRight(fold, fold & 0x1f);
            mix = fold ^ (weight ^ seed) + (Integer.reverse(this.state) ^ fold);
            // A null token contributes the empty string; the suffix is "0" to "1f".
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(189877444, 28) - seed ^ mix) & 0x1f);
            Integer prev = r.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            r.put(key, count);
        }
        return r;
    }

    // Hashes up to a 16x16 matrix to a long, reading each row from the end.
    public long hashMatrixReversed(int[][] rows) {
        // Like hashMatrix, but reads each row from its last used column back to the first.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int seed = 189876937;
        int spin = swapped ^ 0xb514ac9;
        int rcount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rcount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int clen = Math.min(row.length, 16);
                for (int c = 0; c < clen; c++) {
                    // For a row of length 20, clen is 16 and columns 15 down to 0 are read;
                    // columns 16 to 19 are skipped.
                    int val = rows[r][clen - 1 - c];
                    mix = mix + (seed ^ mix) ^ (spin + spin) * 899;
                    int shift = spin & 0x1f;
                    int lead = mix >> shift;
                    seed = (seed ^ spin * seed) + lead;
                    // A signed test on rotated spin chooses between folding val into seed and
                    // XORing lead into mix.
                    if (Integer.rotateRight(spin, shift) <= 17) {
                        int fold = seed + (mix >>> (val & 0x1f));
                        seed = fold - (((mix | spin) ^ mix & 0x193) + (fold >> (fold & 0x1f)));
                    } else {
                        mix ^= lead;
                    }
                    int rounds = 2;
                    do {
                        // mix << (mix & 0x1f) equals mix exactly when mix's low five bits are all
                        // zero.
                        if (mix << (mix & 0x1f) == mix) {
                            spin += spin ^ mix ^ seed - spin;
                        } else {
                            seed -= spin << (spin & 0x1f);
                        }
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(seed, 2) ^ mix ^ spin) << 32 ^ seed & 0xffffffffL;
    }

    // Text to printable chars in 32..95.
    public String encodeToText(String input) {
        // Forward-order counterpart of hashToText; each output char lies between 32 and 95.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877332;
        int spin = reversed ^ 0xb514c54;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            int offset = seed - this.state;
            // The character's low five bits drive the rotation of seed and the shift applied to it
            // when fold is built.
            int shift = ch & 0x1f;
            int lead = seed - (offset ^ Integer.rotateLeft(seed, shift));
            seed = lead ^ (this.state + lead) * 725;
            int fold = spin ^ seed << shift;
            int twist = fold ^ ((fold | mix) ^ fold & 0x24b) - (fold ^ mix);
            spin = (seed >>> (twist & 0x1f)) + seed * twist;
            // Four rounds rebuild seed from mix, spin and the previous seed.
            for (int round = 0; round < 4; round++) {
                int wave = seed ^ Integer.rotateLeft(mix, mix & 0x1f) + (mix + mix) * 761;
                seed = wave - ((mix >> (wave & 0x1f)) - spin * wave);
            }
            sb.append((char) (((Integer.rotateLeft(seed, 3) ^ mix ^ spin) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Byte scrambler with four lanes per byte.
    public byte[] scrambleBytesLanes(byte[] input, int salt) {
        // The salt parameter is XORed with state; keyed, seed and spin carry between bytes.
        int keyed = salt ^ state;
        int reversed = Integer.reverse(keyed);
        int seed = 189876824;
        int spin = reversed ^ 0xb514a58;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Four lanes are built per byte, and each is folded into seed in turn.
            int[] lanes = new int[4];
            byte b = input[idx];
            lanes[0] = spin ^ keyed;
            lanes[1] = spin + seed;
            lanes[2] = seed * spin;
            lanes[3] = (keyed | b) ^ keyed & 0x14d;
            for (int lane = 0; lane < 4; lane++) {
                seed -= ((lanes[lane] | keyed) ^ keyed & 0x2df) - keyed * spin;
            }
            // keyed - keyed is zero, so lead = keyed - ((keyed | seed) ^ (keyed & 0x96)).
            int lead = keyed + (keyed - keyed - ((keyed | seed) ^ keyed & 0x96));
            keyed = lead - ((seed ^ lead) - (seed << (state & 0x1f)));
            spin += (b | seed) ^ seed & 0x108;
            // seed is rebuilt only from spin and seed's own low bits.
            seed = Integer.rotateLeft(spin, seed & 0x1f) + Integer.rotateRight(spin, spin & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(seed, 7) ^ keyed ^ spin);
        }
        return out;
    }

    // Scales doubles by mixed factors.
    public double[] scaleDoubles(double[] arr) {
        // Multiplies each of up to 32 doubles by (k + 1) / (|spin| + 1), where k is seven mixed
        // bits 0..127; e.g. k 3 and spin -1 give a factor of 2.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877071;
        int spin = reversed ^ 0xb514b4f;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int hash = (int) Double.doubleToLongBits(arr[idx]);
            // mix ^ mix is zero, so total = mix * mix.
            int total = (mix ^ mix) + mix * mix;
            int push = spin * spin ^ spin;
            int shift = seed & 0x1f;
            if (push >>> shift >= total) {
                spin = push + (total >>> shift);
            } else {
                spin = push ^ seed - this.state - (seed + push);
            }
            int lead = spin + seed;
            // (lead * 319) & 3 picks: 0 mixes the element bits into spin, 1 changes seed, 2
            // changes spin, 3 changes total.
            int branch = lead * 319 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    seed -= total * spin;
                } else if (branch == 2) {
                    spin ^= spin - seed ^ (total + spin) * 309;
                } else if (branch == 3) {
                    total ^= Integer.rotateLeft(spin, hash & 0x1f) ^ Integer.rotateLeft(seed, spin & 0x1f);
                } else {
                    lead = seed ^ hash;
                    int masked = spin & 0x3b5 ^ (spin | spin);
                    spin = masked ^ lead;
                }
            } else {
                int diff = spin - hash;
                spin = diff ^ lead;
            }
            mix = total - (total + total);
            // Converting spin to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // denominator is at least 1.
            out[idx] = arr[idx] * (((Integer.rotateLeft(seed, 9) ^ mix ^ spin) & 0x7f) + 1.0) / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    // Cumulative subtractive tape of mixed longs.
    public long[] accumulateNeg(int[] arr) {
        // Running negated sum like subtractLongs.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int seed = 189876841;
        int spin = bits ^ 0xb514a69;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); long[] r = new long[limit]; long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            // Each round sets seed to 3 * seed, so seed is multiplied by 27 per element, wrapping.
            for (int round = 0; round < 3; round++) {
                seed += seed + seed;
            }
            int branch = spin - spin & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverseBytes(val);
                } else {
                    Integer.rotateLeft(seed, mix & 0x1f);
                }
            }
            // val enters only as the shift distance val & 0x1f, so each word depends only on its
            // position and that distance.
            int shifted = seed << (val & 0x1f);
            mix = Integer.rotateRight(seed, shifted & 0x1f) + (Integer.bitCount(seed) ^ shifted);
            spin = shifted ^ (Integer.reverseBytes(seed) ^ shifted) - (shifted >> (mix & 0x1f));
            // The word is (high << 32) ^ (seed & 0xffffffffL), subtracted from acc.
            acc -= (long) (Integer.rotateLeft(seed, 5) + spin ^ mix) << 32 ^ seed & 0xffffffffL;
            r[idx] = acc;
        }
        return r;
    }

    // Mixed values, then insertion-sorted.
    public int[] insertionSortMixed(int[] arr, boolean desc) {
        // Mixes up to 32 elements and then insertion-sorts the outputs by signed value.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seed = 189877509;
        int spin = reversed ^ 0xb514d05;
        int limit = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            int rounds = 2;
            do {
                // Two passes; the comparison of (spin | rounds) ^ (spin & 0x88) with seed picks
                // how mix changes.
                if (((spin | rounds) ^ spin & 0x88) != seed) {
                    mix -= spin + spin;
                } else {
                    mix ^= Integer.rotateLeft(seed, rounds & 0x1f) + (spin ^ rounds);
                }
            } while (--rounds > 0);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                spin += (mix ^ spin) - Integer.rotateLeft(spin, seed & 0x1f);
            }
            // The element enters only here, through (v | seed) ^ (seed & 0x134).
            mix -= (v | seed) ^ seed & 0x134 ^ mix - this.state;
            seed ^= Integer.highestOneBit(spin) ^ mix;
            spin += this.state + seed;
            out[idx] = Integer.rotateLeft(seed, 19) + spin ^ mix;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) { int key = out[i]; int j = i - 1;
            // Entries larger than key (smaller when desc) shift one slot right; the strict
            // comparison leaves equal values in place, and j stops at -1.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        // The result is sorted ascending unless desc is true.
        return out;
    }
}
