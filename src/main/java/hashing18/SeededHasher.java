/*
 * Computes deterministic, seed-dependent transforms. Each method starts local state from the
 * mutable seed field, sometimes with an argument mixed in, walks a bounded prefix of its input
 * once, and folds every element into that state. The results are hashes, scrambled strings or
 * bytes, chunked strings, derived arrays, bucketed groups or re-keyed maps. No method writes
 * either field and nothing carries over between calls, so output depends only on seed and the
 * arguments, plus the HashScrambler step that mixInt delegates to. Inputs are capped at 64
 * characters, 32 array elements or 16 by 16 matrix cells, and null inputs behave as empty.
 */
package hashing18;

import hashing.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded, deterministic transformations of strings, numbers, arrays and maps. */
public final class SeededHasher {
    /**
     * Public and not final. Every method re-reads it, often several times per element, so
     * assigning a new value changes the output of all later calls. Two instances holding the same
     * seed return the same results for the same arguments, except where mixInt's HashScrambler
     * step differs.
     */
    public int seed = 379166;
    /**
     * Final and fixed by the constructor, so unlike seed it cannot change after construction.
     */
    public final long salt;

    public SeededHasher() {
        salt = 421912945L;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to a
     * buffer, and then the state, updated for that character, decides whether to close the buffer.
     * Concatenating the returned chunks gives back that 64-character prefix exactly. Null or empty
     * text returns an empty list.
     */
    public List<String> splitByParity(String inputText) {
        int mixer = this.seed;
        int reversed = Integer.reverseBytes(mixer);
        int parityKey = 421913904;
        int accumulator = reversed ^ 0x1925e530;
        if (inputText == null) {
            inputText = "";
        }
        // Only the first 64 characters take part, so a 100-character string is cut as if it ended
        // after index 63.
        int loopBound = Math.min(inputText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < loopBound; i++) {
            char incoming = inputText.charAt(i);
            // The step depends only on the state words and the seed, not on the character, so
            // where the chunk boundaries fall is set by the seed and the position.
            int step = parityKey - ((Integer.reverseBytes(accumulator) ^ accumulator) + (mixer + parityKey) * 579);
            int current = this.seed;
            int folded = step ^ ((accumulator | current) ^ accumulator & 0x174);
            int shifted = folded - (folded >>> (mixer & 0x1f));
            parityKey = shifted + (shifted + shifted);
            accumulator ^= (current | accumulator) ^ accumulator & 0x6b ^ ((accumulator | accumulator) ^ accumulator & 0xfb);
            buffer.append(incoming);
            // Precedence makes this ((rotateLeft + accumulator) ^ mixer) & 1, so the low bit of
            // the mixed state picks the boundary. The buffer already holds the current character,
            // so a closed chunk is never empty.
            if (((Integer.rotateLeft(parityKey, 12) + accumulator ^ mixer) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes whatever followed the last boundary so no character is dropped. If the last
        // character closed a chunk, the buffer is empty and nothing extra is added.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Returns one long per element for min(64, max(0, count)) elements. count is XORed into the
     * starting state as well as bounding the loop, so every element depends on the requested count
     * and on the seed.
     */
    public List<Long> longSequence(int count) {
        int offset = this.seed ^ count;
        int reversed = Integer.reverseBytes(offset);
        int stateB = 421913154;
        int stateA = reversed ^ 0x1925e242;
        List<Long> sequence = new ArrayList<>();
        // Clamps the length: -5 gives an empty list, 10 gives 10 elements and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i counts down to 0 across the loop, so each step mixes in how many
            // elements remain. With limit 3 it takes the values 2, 1 and 0.
            int step = offset - (stateA + (limit - 1 - i + stateB)) * stateB;
            stateA = (stateB | stateB) ^ stateB & 0x17e;
            offset = step ^ stateA >> (step & 0x1f);
            // The selector is masked to two bits before choosing among the three update branches
            // below.
            int selector = stateA - stateA & 3;
            if (selector != 0) {
                if (selector != 1) {
                    offset ^= (this.seed + stateB) * 677;
                } else {
                    stateA -= (offset + offset) * 489;
                }
            } else {
                stateB -= (stateA ^ offset) + (stateB >> (this.seed & 0x1f));
            }
            // Four fixed rounds. A signed comparison against offset picks which state word changes
            // in each round, so the path taken depends on the data.
            int iter = 4;
            do {
                if (((this.seed | offset) ^ offset & 0x8d) >= offset) {
                    stateB -= stateA >> (stateB & 0x1f);
                } else {
                    stateA += (stateA << (stateA & 0x1f)) + (stateA + offset);
                }
            } while (--iter > 0);
            // Packs two 32-bit words into a long. The cast-then-shift puts the mixed word in the
            // upper half. Masking stateB with 0xffffffffL stops its sign from spreading into that
            // half. For an upper word of 1 and stateB of -1 the element is 0x00000001FFFFFFFFL.
            sequence.add((long) (Integer.rotateLeft(stateB, 3) ^ offset ^ stateA) << 32 ^ stateB & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Chunks the first 64 characters the same way splitByParity does, with a different state
     * update. The character enters the state through a rotate amount, item & 0x1f, and not only
     * through XOR. Joining the chunks reproduces the prefix, and null gives an empty list.
     */
    public List<String> chunkStringByRotation(String text) {
        int blend = this.seed;
        int mutate = Integer.reverse(blend) ^ 0x1925e1be;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char item = text.charAt(i);
            Integer.rotateRight(mutate, 30);
            int reflect = (this.seed | blend) ^ blend & 8;
            // Two rounds. Each adds 843826044 to blend, which wraps silently on overflow as Java
            // int arithmetic does.
            int cycle = 2;
            do {
                reflect += Integer.lowestOneBit(this.seed) ^ reflect;
                blend += 843826044;
            } while (--cycle > 0);
            // Rotating the constant by item & 0x1f makes the character's low five bits choose a
            // rotation of 0 to 31. Characters that differ only above bit 4, such as 'A' (65) and
            // 'a' (97), both rotate by 1.
            mutate = reflect + Integer.rotateRight(421913022, item & 0x1f)
                    ^ (Integer.reverseBytes(this.seed) ^ 0x1925e1be ^ ((blend | blend) ^ blend & 0x199));
            buffer.append(item);
            // Closes the chunk when the low bit of the combined value is 0. The current character
            // is already in the buffer, so a closed chunk is never empty.
            if (((Integer.rotateLeft(421913022, 21) + mutate ^ blend) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps the characters after the last boundary as a final chunk.
        if (buffer.length() > 0) out.add(buffer.toString());
        return out;
    }

    /**
     * The value first goes through mixSingle of a newly built HashScrambler, not this class's own
     * mixSingle. That result is then folded with the seed over three rounds of count and
     * shiftWidth updates. The loop ends only through the return.
     */
    public int mixInt(int value) {
        int mix = new HashScrambler().mixSingle(value);
        int intermediate = this.seed ^ mix;
        int reflected = Integer.reverse(intermediate) ^ 0x1925e554;
        // count starts from the scrambled value and the reflected word. It is reused later as a
        // shift amount and as a final term.
        int count = intermediate - (intermediate ^ reflected ^ ((reflected | reflected) ^ reflected & 0x352));
        int current = this.seed;
        int blended = reflected ^ (reflected + current) * 157 + current * 421913940;
        int shiftWidth = 421913940 + (Integer.highestOneBit(421913940) ^ count);
        int rounds = 3;
        // rounds runs 3, 2, 1 while the updates apply. On the fourth pass it is 0 and the combined
        // words are returned.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(blended, mix & 0x1f) ^ count >>> (count & 0x1f) ^ count
                        ^ Integer.rotateLeft(shiftWidth, 20) ^ blended;
            }
            // Updates count from shiftWidth, and then shiftWidth from count, so each round's two
            // words depend on each other in this order.
            count ^= (count << (this.seed & 0x1f)) + (shiftWidth - mix);
            shiftWidth -= count << (next & 0x1f);
            rounds = next;
        }
    }

    /**
     * Folds up to the first 32 longs into one long, in index order. A null or empty array skips
     * the loop and returns a value made from the seed alone.
     */
    public long foldLongs(long[] items) {
        int carry = this.seed;
        int reversed = Integer.reverseBytes(carry);
        int total = 421913271;
        int fold = reversed ^ 0x1925e2b7;
        // A null array counts as length 0, so items is never indexed when it is null.
        int span = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < span; idx++) {
            long bucket = items[idx];
            int shift = carry & 0x1f;
            // Each long is reduced to an int by XORing its halves, so both halves affect the fold.
            // For example, 0x0000000100000002L contributes 1 ^ 2 = 3.
            fold += (fold >>> shift) ^ (int) (bucket ^ bucket >>> 32);
            int aux = total ^ Integer.rotateLeft(carry, total & 0x1f);
            int mixed = aux ^ (aux ^ carry) - Integer.rotateLeft(aux, shift);
            int probe = carry ^ (fold << shift ^ (Integer.reverse(mixed) ^ mixed));
            // Compares a rotation of fold with probe as signed ints. The branch either pulls the
            // seed into fold and mixed, or only pushes probe further from fold.
            if (Integer.rotateRight(fold, probe & 0x1f) <= probe) {
                int current = this.seed;
                fold -= mixed + current;
                mixed ^= current * mixed ^ mixed + fold;
            } else {
                probe += probe - fold;
            }
            // carry takes over probe's value for the next element, so each step depends on the
            // whole history and not just the current long.
            carry = probe - (Integer.lowestOneBit(this.seed) ^ fold);
            int blended = mixed + ((carry ^ carry) + (mixed + carry));
            total = blended ^ blended + carry + ((this.seed | blended) ^ blended & 0x1cd);
        }
        // Same packing as the sequences: the mixed word goes in the upper 32 bits and total's
        // bits, masked unsigned, go in the lower 32.
        return (long) (Integer.rotateLeft(total, 4) - fold ^ carry) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Builds up to 64 longs, like longSequence, from a different state schedule. cap both limits
     * the length and is XORed into the starting core word.
     */
    public List<Long> longSequenceShifted(int cap) {
        int core = this.seed ^ cap;
        int reversed = Integer.reverse(core);
        int memory = 421913258;
        int drive = reversed ^ 0x1925e2aa;
        List<Long> seqOut = new ArrayList<>();
        // cap is clamped to 0..64, so a negative cap returns an empty list.
        int hi = Math.min(64, Math.max(0, cap));
        for (int idx = 0; idx < hi; idx++) {
            // radial counts down from hi - 1 to 0, so the comparison below changes over the
            // sequence. Early elements with a large radial take the first branch more readily.
            int radial = hi - 1 - idx;
            if ((Integer.bitCount(this.seed) ^ core) < radial) {
                int rotated = Integer.rotateLeft(drive, drive & 0x1f) ^ (core + radial) * 967;
                drive = rotated - ((rotated + memory) * 445 ^ Integer.rotateRight(memory, rotated & 0x1f));
            } else {
                // Precedence makes this core ^ (seed ^ core), which leaves core equal to the seed
                // in this branch.
                core ^= this.seed ^ core;
            }
            // Doubles memory and multiplies by 71 for each element. The product wraps on overflow
            // and feeds the rotations below.
            memory = (memory + memory) * 71;
            for (int t = 0; t < 4; t++) {
                drive += (core | drive) ^ core & 0x2e5 ^ (core ^ core);
            }
            int blend = core + (Integer.rotateRight(memory, drive & 0x1f) ^ ((memory | radial) ^ memory & 0x2ae));
            int mixed = drive ^ (memory ^ drive);
            drive = mixed & 0x2bf ^ (mixed | radial);
            core = blend - (radial + memory);
            // The upper half mixes memory, core and drive. The lower half is memory's 32 bits
            // taken unsigned.
            seqOut.add((long) (Integer.rotateLeft(memory, 25) ^ core ^ drive) << 32 ^ memory & 0xffffffffL);
        }
        return seqOut;
    }

    /**
     * Scans the first 64 characters and spreads weights over six counters. Each character adds 1
     * to 4 to one counter, so the six totals always sum to between window and four times window: 2
     * to 8 for "ab", and all zero for null or empty input.
     */
    public int[] countBuckets(String seq) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int wave = 421913190;
        int samples = bits ^ 0x1925e266;
        if (seq == null) {
            seq = "";
        }
        int window = Math.min(seq.length(), 64);
        int[] counters = new int[6];
        for (int i = 0; i < window; i++) {
            char tap = seq.charAt(i);
            // wave minus its own rotation by the seed's low five bits. A seed whose low five bits
            // are 0 makes this step 0.
            int step = wave - Integer.rotateRight(wave, this.seed & 0x1f);
            int high = (Integer.highestOneBit(base) ^ step) + (base ^ base);
            int spread = step + (high + samples) * 371;
            int echo = samples - ((Integer.highestOneBit(spread) ^ spread) + (spread + spread));
            int shift = spread & 0x1f;
            base = ((high | spread) ^ high & 0x191) + Integer.rotateLeft(spread, shift) + high;
            wave = Integer.rotateRight(spread, shift) + (Integer.highestOneBit(base) ^ echo);
            // The character enters only here. Later characters still see it because samples feeds
            // the next echo and spread.
            samples = echo + (tap ^ base ^ (this.seed + wave) * 241);
            // Clearing the sign bit with 0x7fffffff before % 6 keeps the index between 0 and 5. A
            // negative operand would give a negative remainder and an out-of-bounds index.
            counters[((Integer.rotateLeft(wave, 6) - samples ^ base) & 0x7fffffff) % 6] += (samples & 3) + 1;
        }
        return counters;
    }

    /**
     * Copies each entry into a new insertion-ordered map under tag + key + a hex suffix. The state
     * behind the suffix advances per entry and absorbs each key's hashCode. The source map is only
     * read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String tag) {
        int mixer = this.seed;
        int reversed = Integer.reverseBytes(mixer);
        int rotor = 421913141;
        int acc = reversed ^ 0x1925e235;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns an empty map. A null tag counts as empty, so new keys then begin
        // with the original key text.
        if (source == null) return result;
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode and concatenation never see
            // null, and a null value is stored as "null" as well.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int current = this.seed;
            acc ^= (rotor | current) ^ rotor & 0x2df;
            int probe = rotor - (Integer.rotateRight(mixer, current & 0x1f) - (mixer - hash));
            // Taken only when mixer shifted right by probe's low five bits is exactly 1. That
            // needs the highest set bit of mixer to sit at that shift position.
            if (mixer >>> (probe & 0x1f) == 1) {
                acc -= Integer.lowestOneBit(this.seed) ^ acc;
            } else {
                probe--;
                mixer -= probe - (acc ^ acc);
            }
            rotor = Integer.lowestOneBit(this.seed) ^ mixer;
            mixer += this.seed * acc;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 characters. -1 prints as "ffffffff".
            String transformed = tag + key + Integer.toHexString(Integer.rotateLeft(rotor, 1) + acc ^ mixer);
            // put replaces an existing key. If two entries produce the same new key, the later
            // value wins and the result has fewer entries than the source.
            result.put(transformed, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 64 characters of token, read from the end of that prefix back to the start.
     * next is XORed with the seed to start the chain, so one token gives different hashes for
     * different next values.
     */
    public int hashStringSeeded(String token, int next) {
        int chained = next ^ this.seed;
        int reversed = Integer.reverse(chained);
        int anchor = 421913804;
        int scatter = reversed ^ 0x1925e4cc;
        if (token == null) {
            token = "";
        }
        int span = Math.min(token.length(), 64);
        for (int idx = 0; idx < span; idx++) {
            // span - 1 - idx walks the prefix last-to-first, so "ab" is processed as 'b' and then
            // 'a'.
            char ch = token.charAt(span - 1 - idx);
            Integer.reverseBytes(ch);
            for (int fold = 0; fold < 2; fold++) {
                // Two rounds that rotate by anchor's low five bits and subtract a multiple of the
                // doubled chain. The character does not enter here.
                chained = Integer.rotateLeft(chained, anchor & 0x1f) - (chained + chained) * 907;
            }
            int shift = ch & 0x1f;
            // The character's low five bits set the shift applied to scatter, and the full
            // character is XORed with anchor.
            int blend = scatter << shift ^ (anchor ^ ch) ^ anchor;
            anchor = chained * blend + blend;
            int cancelled = chained ^ chained;
            scatter = cancelled << shift ^ (cancelled ^ anchor);
            chained += chained - scatter;
        }
        // Combines the three state words after the last character. For an empty token it uses the
        // initial words alone.
        return Integer.rotateLeft(anchor, 19) - scatter ^ chained;
    }

    /**
     * Maps each of the first 32 ints to a new int, in order. root, flow and branch persist across
     * elements, so each output depends on its own input and on every earlier one. A null array
     * gives an empty array.
     */
    public int[] mapIntArray(int[] items) {
        int root = this.seed;
        int reversed = Integer.reverseBytes(root);
        int branch = 421913032;
        int flow = reversed ^ 0x1925e1c8;
        int size = items == null ? 0 : Math.min(items.length, 32);
        int[] outputs = new int[size];
        for (int i = 0; i < size; i++) {
            int x = items[i];
            // Three rounds that update flow from root and branch from root - seed. The element x
            // is not used here.
            for (int k = 0; k < 3; k++) {
                flow += (flow | root) ^ flow & 0x195;
                branch ^= root - this.seed;
            }
            branch -= flow - branch;
            int next = flow + (flow >> (flow & 0x1f)) + (root + x);
            // root absorbs x both through next and through (x | root), so the input reaches all
            // three state words by the output line.
            root = (Integer.bitCount(root) ^ next) - (root & 0x2df ^ (x | root));
            flow = next + this.seed ^ (root + next) * 811;
            outputs[i] = Integer.rotateLeft(branch, 1) + flow ^ root;
        }
        return outputs;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output has
     * min(length, 64) characters. The state carries from character to character, so each output
     * character depends on its input character and all earlier ones.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int rot = 421913833;
        int key = reversed ^ 0x1925e4e9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The character is XORed in last: precedence makes this (key + (rot + key) * 829) ^ c.
            int step = key + (rot + key) * 829 ^ c;
            int mix = (state + rot) * 785 ^ rot - this.seed ^ rot * step + ((rot | 1) ^ rot & 0x48);
            // Signed comparison between step and its highest one bit XORed with rot. It decides
            // whether rot is rebuilt from the seed and step, or adjusted from mix.
            if ((Integer.highestOneBit(step) ^ rot) <= step) {
                step = rot >>> (mix & 0x1f) ^ c;
                rot = (rot + rot) * 991 ^ this.seed * step;
            } else {
                rot += step - mix ^ ((rot | mix) ^ rot & 0x313);
            }
            key = step ^ (mix ^ step) + (this.seed + step);
            int sum = rot + key;
            state = mix - (sum * 739 - sum);
            // & 0x3f keeps six bits (0 to 63) and + 32 moves them into 32 to 95, the ASCII run
            // from space to underscore. A value of 0 becomes ' ' and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(rot, 27) ^ state ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes. seedMix is XORed with the seed at
     * the start, so the same data gives different bytes for different seedMix values. A null array
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedMix) {
        int base = seedMix ^ this.seed;
        int reversed = Integer.reverseBytes(base);
        int sum = 421913152;
        int diff = reversed ^ 0x1925e240;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte datum = data[i];
            for (int k = 0; k < 2; k++) {
                // Runs twice per byte. Because of precedence the comparison is ((base | sum) ^
                // (base & 0x2e9)) <= 15, which is true for any negative result as well as for 0 to
                // 15.
                if (((base | sum) ^ base & 0x2e9) <= 15) {
                    base = sum - diff;
                } else {
                    base -= this.seed + diff + ((base | k) ^ base & 0x1b8);
                }
            }
            // The two taps mix a seed-derived word and base rotated by the byte's low five bits.
            // The second tap is how the byte first enters the diff chain.
            int[] taps = {Integer.highestOneBit(this.seed) ^ diff, Integer.rotateLeft(base, datum & 0x1f)};
            for (int k = 0; k < 2; k++) {
                diff ^= (diff + diff) * 845 ^ taps[k] + diff;
            }
            int shift = base & 0x1f;
            diff = diff ^ ((diff | sum) ^ diff & 0x378) ^ ((base + base) * 639 ^ Integer.rotateLeft(base, shift));
            base += datum ^ base ^ Integer.rotateRight(diff, shift);
            sum ^= base + diff;
            // The cast keeps the low 8 bits of the combined int, so any int maps to a byte from
            // -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(sum, 16) ^ base ^ diff);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|orbit| + 1), where k is a state-derived 0
     * to 127. The factor is always positive and finite. Zero stays zero, NaN stays NaN, and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] w) {
        int mode = this.seed;
        int reversed = Integer.reverseBytes(mode);
        int flux = 421913849;
        int orbit = reversed ^ 0x1925e4f9;
        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the IEEE 754 pattern.
            // For 1.0 (0x3FF0000000000000) those bits are 0, so values with short mantissas feed
            // little into the state.
            int bits = (int) Double.doubleToLongBits(w[i]);
            for (int j = 0; j < 3; j++) {
                flux += flux * bits + (flux + mode) * 765;
                orbit += (orbit | flux) ^ orbit & 0x6c ^ mode >>> (orbit & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds, each comparing mode * orbit with orbit as signed ints. Either
                // orbit absorbs flux * bits or flux absorbs orbit's bit count.
                if (mode * orbit >= orbit) {
                    orbit += flux * bits;
                } else {
                    flux -= (Integer.bitCount(orbit) ^ mode) + (flux - flux);
                }
            }
            flux += Integer.rotateLeft(orbit, bits & 0x1f);
            orbit = (bits + flux) * 215;
            mode += Integer.reverseBytes(orbit) ^ flux;
            // Converting orbit to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. That case yields 2147483649.0 here, so
            // the denominator is at least 1.
            o[i] = w[i] * (((Integer.rotateLeft(flux, 15) - orbit ^ mode) & 0x7f) + 1.0) / (Math.abs((double) orbit) + 1.0);
        }
        return o;
    }

    /**
     * Derives one int from each of the first 32 inputs and returns those derived ints sorted,
     * ascending or descending. The input array is not changed, and the output holds derived
     * values, not the inputs.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int spin = this.seed;
        int reversed = Integer.reverseBytes(spin);
        int batch = 421913794;
        int index = reversed ^ 0x1925e4c2;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = v[i];
            batch ^= (this.seed | batch) ^ batch & 0xff;
            // The selector drives the three-way branch that updates index or batch before blend is
            // computed.
            int selector = (batch ^ batch) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    index += batch ^ val;
                } else {
                    index -= Integer.rotateLeft(batch, batch & 0x1f) - index * val;
                }
            } else {
                batch += (spin + spin) * 201;
            }
            int blend = (index + batch) * 449;
            // The condition compares blend - blend with batch and picks the term XORed with val.
            // The result plus a batch/spin mask becomes the next index.
            index = ((blend - blend == batch ? blend + batch * val : spin & 0x180 ^ spin ^ (this.seed + spin) * 901) ^ val)
                    + ((batch | spin) ^ batch & 0x128);
            out[i] = Integer.rotateLeft(batch, 13) - index ^ spin;
        }
        // Insertion sort. Each key moves left past earlier elements that are strictly greater
        // (strictly smaller when descending), so equal values keep their relative order. [3, 1, 2]
        // ascending becomes [1, 3, 2] and then [1, 2, 3]. The 32-element cap bounds the quadratic
        // cost.
        for (int a = 1; a < len; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0) {
                boolean ok = descending ? out[b] < key : out[b] > key;
                if (!ok) break;
                out[b + 1] = out[b];
                b--;
            }
            // b stops one place left of the key's slot, or at -1 when the key moves to the front.
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of 14 buckets chosen by the state. It stores the
     * value XORed with the current mod word, not the raw value. The TreeMap returns bucket ids in
     * ascending order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int bits = Integer.bitCount(this.seed);
        int clock = 421913565;
        int mod = bits ^ 0x1925e3dd;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int spread = Integer.bitCount(mod) ^ mod;
            int step = clock - (mod >>> (clock & 0x1f));
            int current = this.seed;
            int folded = mod + ((current | spread) ^ spread & 0x90 ^ spread >>> (current & 0x1f));
            // The value's low five bits set how far folded is shifted, so the value affects the
            // bucket choice.
            int rotated = folded ^ folded >>> (v & 0x1f);
            // A single round that feeds step, shifted by rotated's low bits, into spread and then
            // rotates rotated by spread's low five bits.
            for (int round = 0; round < 1; round++) {
                spread += step << (rotated & 0x1f) ^ step + spread;
                rotated = Integer.rotateRight(rotated, spread & 0x1f);
            }
            clock = step + spread * step;
            mod = rotated + (Integer.highestOneBit(clock) ^ spread ^ (Integer.bitCount(this.seed) ^ rotated));
            // Clearing the sign bit keeps the remainder between 0 and 13.
            int bucketId = ((spread ^ Integer.rotateLeft(clock, 28) - mod) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(bucketId);
            // The list for a bucket is created when the first value lands in it, and later values
            // are appended in input order.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(bucketId, bucket); }
            bucket.add(v ^ mod);
        }
        return buckets;
    }

    /**
     * Combines two ints with the seed into one int through a fixed sequence of steps with one
     * data-dependent branch. a also enters on its own through several terms, not only through b ^
     * a ^ seed.
     */
    public int mixPair(int a, int b) {
        int combined = b ^ a ^ this.seed;
        int xors = 0x1925e450 ^ Integer.reverse(combined);
        int shift = xors & 0x1f;
        int combo = xors - a ^ combined >>> shift;
        // Signed comparison that either rebuilds combined from combo, xors and a, or adjusts
        // combo. Both paths use a directly.
        if (((combo | a) ^ combo & 0xc0) >= combined) {
            combined = combined - (combined * combo - ((xors | combo) ^ xors & 0x204))
                    - (xors * a + Integer.rotateLeft(combo, shift));
        } else {
            combo -= xors - combined - xors * a;
        }
        int current = this.seed;
        int folded = combo ^ combined + current - (combined - combo);
        int spread = folded + ((a | folded) ^ folded & 0x57);
        int result = (spread >> (current & 0x1f)) - (spread + xors) ^ combined;
        Integer.highestOneBit(spread);
        // xors and spread do not change inside the loop, so the four rounds add the same amount
        // four times.
        for (int k = 0; k < 4; k++) {
            result += ((xors | xors) ^ xors & 0x23d) - (xors ^ spread);
        }
        return result ^ Integer.rotateLeft(spread, 19) - xors;
    }

    /**
     * Returns running XOR totals for the first 32 ints. Each element yields a packed 64-bit word
     * from the evolving state, and out[i] holds the XOR of the words for elements 0 through i.
     */
    public long[] cumulativeLongs(int[] nums) {
        int alpha = this.seed;
        int reversed = Integer.reverse(alpha);
        int gamma = 421913859;
        int beta = reversed ^ 0x1925e503;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[size];
        long accum = 0L;
        for (int i = 0; i < size; i++) {
            int step = nums[i];
            int probe = alpha ^ Integer.rotateLeft(gamma, this.seed & 0x1f);
            beta -= gamma << (step & 0x1f);
            int product;
            // True when XORing gamma's highest one bit into probe leaves probe unchanged. That
            // happens only when gamma is 0, since otherwise it flips a bit.
            if ((Integer.highestOneBit(gamma) ^ probe) == probe) {
                product = probe * beta;
                probe = this.seed + beta - (probe - probe);
            } else {
                product = (Integer.lowestOneBit(probe) ^ probe) + probe * beta;
            }
            alpha = probe + Integer.rotateLeft(product, beta & 0x1f);
            int iter = 4;
            // Four rounds. Each overwrites beta with product shifted right by alpha's low five
            // bits, unless (beta + iter) * 551 happens to equal 14.
            do {
                if ((beta + iter) * 551 == 14) {
                    alpha -= Integer.rotateRight(alpha, alpha & 0x1f);
                } else {
                    beta = product >>> (alpha & 0x1f);
                }
            } while (--iter > 0);
            int current = this.seed;
            int blended = product ^ (product ^ current) + (beta - current);
            gamma = blended - (((step | beta) ^ beta & 0xeb) - (blended + blended) * 749);
            // accum starts at 0 and XORs in each new word, so out[0] is the first word and out[i]
            // ^ out[i - 1] recovers the word for element i.
            accum ^= (long) (Integer.rotateLeft(gamma, 31) - beta ^ alpha) << 32 ^ gamma & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Re-keys entries as prefix + key + a hex suffix into an insertion-ordered map, like
     * prefixMapKeys with another state schedule. Null source returns an empty map, a null prefix
     * counts as empty, and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String pre) {
        int orb = this.seed;
        int reversed = Integer.reverseBytes(orb);
        int pulse = 421913030;
        int spiral = reversed ^ 0x1925e1c6;
        Map<String, String> mapx = new LinkedHashMap<>();
        if (src == null) return mapx;
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> ent : src.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            // A signed comparison of the doubled spiral with orb picks which of pulse or orb takes
            // the other's value.
            if (spiral + spiral >= orb) {
                pulse ^= orb + orb;
            } else {
                orb += pulse;
            }
            for (int j = 0; j < 2; j++) {
                // Two rounds. Each XORs pulse with orb rotated by the seed's low bits, unless (orb
                // + j) * 311 equals j, in which case it uses seed * spiral.
                pulse ^= (orb + j) * 311 != j ? Integer.rotateLeft(orb, this.seed & 0x1f) : this.seed * spiral;
            }
            orb = spiral - orb + (pulse + orb) * 967;
            pulse += spiral - this.seed ^ spiral - orb;
            // spiral absorbs the key's hashCode before the suffix is formed, so each key's own
            // hash shows in its suffix and carries into every later entry's state.
            spiral += h;
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(pulse, 26) ^ orb ^ spiral);
            mapx.put(newKey, String.valueOf(ent.getValue()));
        }
        return mapx;
    }

    /**
     * Folds at most 16 rows of at most 16 columns of a possibly jagged matrix into one long, row
     * by row, left to right. Null rows are skipped. A null or empty matrix returns a value from
     * the seed alone.
     */
    public long foldMatrix(int[][] m) {
        int baseK = this.seed;
        int reversed = Integer.reverse(baseK);
        int cycles = 421913794;
        int rotK = reversed ^ 0x1925e4c2;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowRef = m[r];
            // Skipping a null row leaves the state as it was, so a null row and an empty row give
            // the same result.
            if (rowRef == null) continue;
            int cols = Math.min(rowRef.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                int vibration = cycles + (rotK ^ rotK);
                // Signed comparison of a state product with the cell value. rotK is updated either
                // by rotating and XORing with val or by multiplying baseK by val.
                if ((vibration + rotK) * 319 >= val) {
                    vibration = rotK ^ val;
                    rotK = Integer.rotateRight(rotK, val & 0x1f) ^ rotK;
                } else {
                    rotK = baseK * val;
                }
                baseK = ((Integer.highestOneBit(vibration) ^ vibration) + (rotK - vibration)) * rotK - (vibration ^ rotK);
                cycles = vibration - vibration * rotK;
            }
        }
        // Packs a mix of cycles, rotK and baseK in the upper half, with cycles unsigned in the
        // lower half.
        return (long) (Integer.rotateLeft(cycles, 30) - rotK ^ baseK) << 32 ^ cycles & 0xffffffffL;
    }

    /**
     * Another re-keying variant. It writes prefix + key + hex suffix into an insertion-ordered
     * map, and the per-entry state starts from the seed's bit count instead of a byte reversal.
     * Null handling matches prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysBeta(Map<String, String> map2, String pref) {
        int core = this.seed;
        int bits = Integer.bitCount(core);
        int carry = 421913095;
        int burst = bits ^ 0x1925e207;
        Map<String, String> mapy = new LinkedHashMap<>();
        if (map2 == null) return mapy;
        String prefix = pref == null ? "" : pref;
        for (Map.Entry<String, String> ent : map2.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            core ^= core - this.seed;
            // Precedence makes this carry - (((core | carry) ^ (core & 0xf4)) ^ (core << (burst &
            // 0x1f))).
            int probe = carry - ((core | carry) ^ core & 0xf4 ^ core << (burst & 0x1f));
            for (int round = 0; round < 1; round++) {
                if (probe + core >= probe) {
                    // The key's hashCode enters only here, as the shift amount for burst. Its low
                    // five bits choose 0 to 31, so keys whose hashes share those bits shift by the
                    // same amount.
                    probe += (burst << (h & 0x1f)) + (burst + core) * 153;
                } else {
                    core += (burst + burst) * 713;
                }
            }
            carry = probe + (this.seed ^ core);
            burst += (Integer.lowestOneBit(core) ^ core) - ((burst | core) ^ burst & 0x6a);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(carry, 3) ^ core ^ burst);
            mapy.put(newKey, String.valueOf(ent.getValue()));
        }
        return mapy;
    }

    /**
     * Chunks the first 64 characters by the low bit of a state that includes each character.
     * Joining the parts gives back that prefix, and null gives an empty list.
     */
    public List<String> chunkStringAlt(String s){
        int mixer = this.seed;
        int mix = Integer.bitCount(mixer) ^ 0x1925e17a;
        String input = s==null? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=input.charAt(i);
            int step = mix - 302304044;
            // Three rounds with next = 2, 1, 0. mixer is scaled by 339 each round, so it changes
            // with every character even though it starts as the seed.
            for(int next=2;next>=0;next--){
                step += (step | mixer) ^ step & 0x1a7;
                mixer = (mixer + next) * 339;
            }
            int shifted = step - (mixer - ch);
            mix = shifted + ((Integer.reverseBytes(mixer) ^ shifted) + (mixer + ch));
            cur.append(ch);
            // The current character is appended before the test, so every closed part has at least
            // one character.
            if (((Integer.rotateLeft(421912954, 26) - mix ^ mixer) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds min(64, max(0, count)) packed longs, with count XORed into the starting core word so
     * the values depend on it as well as on the length.
     */
    public List<Long> longSequenceAlt(int count){
        int core = this.seed ^ count;
        int reversed = Integer.reverseBytes(core);
        int lowWord = 421913726;
        int drift = reversed ^ 0x1925e47e;
        List<Long> vals = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for(int i=0;i<m;i++){
            drift += drift + core;
            // seed ^ drift does not change inside the loop, so lowWord drops by four times that
            // amount, with int wraparound.
            for(int j=0;j<4;j++){ lowWord -= this.seed ^ drift; }
            int rotated = lowWord ^ (Integer.rotateLeft(core, this.seed & 0x1f) ^ (drift ^ drift));
            int blend = core ^ (rotated ^ drift);
            // i & 0x1f keeps the shift at 0 to 31. Positions 32 to 63 reuse the shifts of
            // positions 0 to 31.
            lowWord = (rotated >> (i & 0x1f)) - (rotated ^ Integer.lowestOneBit(drift));
            // When the masked drift/blend mix differs from lowWord, drift and core are both
            // rebuilt. Otherwise core becomes lowWord squared.
            if(((drift | blend) ^ drift & 0x149) != lowWord){
                drift = drift - blend - (blend + blend) * 345;
                core = blend ^ drift + lowWord + ((lowWord | lowWord) ^ lowWord & 0x3db);
            } else {
                core = lowWord * lowWord;
            }
            // The upper half mixes lowWord, drift and core. The lower half is lowWord unsigned.
            vals.add((long) (Integer.rotateLeft(lowWord, 25) + drift ^ core) << 32 ^ lowWord & 0xffffffffL);
        }
        return vals;
    }

    /**
     * Maps each of the first 32 ints to a derived int. mask, tap and key carry over between
     * elements, so each output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values){
        int mask = this.seed;
        int reversed = Integer.reverseBytes(mask);
        int tap = 421913134;
        int key = reversed ^ 0x1925e22e;
        int n = values==null?0:Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            // The input is multiplied by the current key and subtracted from mask. This is the
            // only place the element enters.
            mask -= values[i] * key;
            tap -= Integer.reverse(key) ^ key;
            int probe = (Integer.reverse(mask) ^ tap) + (key ^ Integer.bitCount(key));
            int r = 3;
            do {
                // mask + probe < mask holds exactly when the addition overflows or probe is
                // negative. The branch then replaces tap with mask, since tap ^ tap ^ mask is
                // mask.
                if (mask + probe < mask) {
                    tap ^= tap ^ mask;
                } else {
                    mask += this.seed * tap;
                }
            } while (--r > 0);
            int gate = (mask + tap) * 883 + (probe >> (tap & 0x1f)) ^ probe;
            key = gate - (tap + tap + (gate - mask));
            for (int round = 0; round < 1; round++) {
                int current = this.seed;
                mask -= tap >>> (current & 0x1f);
                key ^= mask - current + (mask ^ key);
            }
            out[i] = Integer.rotateLeft(tap, 31) - key ^ mask;
        }
        return out;
    }

    /**
     * Maps the first 64 characters to printable characters in reverse order: output character i
     * comes from input character n - 1 - i. "abc" therefore processes 'c' first.
     */
    public String scrambleStringReverse(String s){
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 421913097;
        int mix = reversed ^ 0x1925e209;
        String payload = s==null? "" : s;
        int n = Math.min(payload.length(), 64);
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){
            char c = payload.charAt(n-1-i);
            int current = this.seed;
            // The character enters acc through (c | state). From here on state, mix and acc all
            // depend on it.
            acc ^= state + current - ((c | state) ^ state & 0x2f7);
            state += acc * current;
            mix += (Integer.highestOneBit(current) ^ acc) + (acc + acc);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc -= state + mix;
            }
            // Six low bits plus 32 give a character from ' ' (32) to '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long. It uses the same halves-XOR reduction as foldLongs but a
     * different state schedule. Null or empty input gives a seed-only value.
     */
    public long foldLongsAlt(long[] values){
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 421913763;
        int high = reversed ^ 0x1925e4a3;
        int count = values==null?0:Math.min(values.length, 32);
        for(int k=0;k<count;k++){
            long v = values[k];
            // XORing the high half into the low half: 0xFFFFFFFF00000000L gives -1, and any long
            // whose two halves are equal gives 0.
            int part = (int)(v ^ v >>> 32);
            int seedy = state * low ^ high + low ^ state;
            int iter = 4;
            // Four rounds that mix seedy into high and then high into low. The element enters only
            // after them.
            do {
                high = high & 0xdf ^ (high | seedy);
                low ^= (low | high) ^ low & 0x140;
            } while (--iter > 0);
            high -= (high | part) ^ high & 0x199;
            state = Integer.rotateRight(seedy, part & 0x1f) ^ (part ^ low) ^ seedy;
            low -= state + state ^ low + high;
        }
        return (long) (Integer.rotateLeft(low, 23) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row right to left. Null rows are
     * skipped, and a null or empty matrix gives a seed-only value.
     */
    public long foldMatrixAlt(int[][] m){
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int rot = 421913599;
        int w = reversed ^ 0x1925e3ff;
        int rows = m==null?0:Math.min(m.length,16);
        for(int rr=0; rr<rows; rr++){
            int[] row = m[rr]; if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int cc=0; cc<cols; cc++){
                // cols - 1 - cc walks the first min(length, 16) columns in reverse. A 20-column
                // row is read at indices 15 down to 0, and columns 16 to 19 are never read.
                int x = m[rr][cols-1-cc];
                int base = state - (w >>> (state & 0x1f));
                int probe = Integer.rotateLeft(base, this.seed & 0x1f) ^ base * rot;
                int n = 4;
                do {
                    // Four rounds comparing reversed w XOR probe with probe as signed ints. Either
                    // probe absorbs the cell x, or rot is rebuilt from w.
                    if ((Integer.reverse(w) ^ probe) > probe) {
                        probe ^= (probe ^ x) + ((w | rot) ^ w & 0x224);
                    } else {
                        rot = w << (rot & 0x1f);
                    }
                } while (--n > 0);
                int offset;
                // Signed comparison of w - probe with the cell. The chosen branch sets offset to w
                // - x or to 0.
                if (w - probe >= x) {
                    int current = this.seed;
                    rot ^= (probe >> (current & 0x1f)) - probe * rot;
                    probe = probe & 0x75 ^ (current | probe);
                    offset = w - x;
                } else {
                    offset = probe ^ probe;
                }
                int diff = probe - offset;
                state = diff ^ Integer.rotateRight(rot, this.seed & 0x1f) + (diff >>> (rot & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(rot, 23) + w ^ state) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells, each row read right to left, into one long packing sq, perm and
     * key. Null rows are skipped.
     */
    public long foldMatrixBeta(int[][] m){
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int sq = 421913622;
        int perm = bits ^ 0x1925e416;
        int rows = m==null?0:Math.min(m.length,16);
        for(int r=0;r<rows;r++){
            int[] row = m[r]; if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int c=0;c<cols;c++){
                int val = m[r][cols-1-c];
                int shift = sq & 0x1f;
                int step = (perm + perm) * 7 - (key >>> shift);
                // Two bits of selector choose the update for perm, step or sq before the cell is
                // used.
                int selector = (perm ^ perm) & 3;
                if (selector != 0) {
                    if (selector != 1) {
                        if (selector != 2) {
                            if (selector != 3) {
                                perm += step - sq ^ (sq & 0x21d ^ (sq | sq));
                            } else {
                                step ^= Integer.rotateRight(sq, perm & 0x1f) ^ (Integer.reverse(this.seed) ^ perm);
                            }
                        } else {
                            sq = sq * sq ^ step - step;
                        }
                    } else {
                        perm = step * sq ^ perm;
                    }
                } else {
                    perm = Integer.rotateLeft(perm, shift) ^ perm;
                }
                int blended = sq - step * perm;
                // The cell enters key as step - (perm - val), since step ^ step is 0.
                key = step - ((step ^ step) + (perm - val));
                // Three rounds comparing a scaled blended + perm with key as signed ints. Either
                // blended is kept or key absorbs perm's byte-reversed value.
                for (int j = 0; j < 3; j++) {
                    if ((blended + perm) * 891 <= key) {
                        blended ^= blended ^ blended;
                    } else {
                        key ^= Integer.reverseBytes(perm) ^ blended;
                    }
                }
                sq = blended ^ this.seed + key;
            }
        }
        return (long) (Integer.rotateLeft(sq, 2) - perm ^ key) << 32 ^ sq & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into tokens. Concatenating the returned
     * tokens gives that prefix backwards: "abc" yields pieces that join to "cba". Null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text){
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hh = 421913275;
        int mask = reversed ^ 0x1925e2bb;
        String s = text==null?"":text;
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int step = hh ^ hh + state - Integer.rotateLeft(state, this.seed & 0x1f);
            int shift = state & 0x1f;
            int probe = step ^ Integer.rotateRight(mask, shift);
            // Three rounds in which the character normally enters mask through its bit reversal
            // and a product with mask.
            for (int j = 0; j < 3; j++) {
                if (probe + mask != j) {
                    mask ^= Integer.reverse(ch) ^ probe ^ mask * ch;
                } else {
                    probe += (mask >> (probe & 0x1f)) - state * mask;
                }
            }
            // When the scaled probe differs from state, state and hh are both updated. Otherwise
            // hh alone is rebuilt from mask and state.
            if ((this.seed + probe) * 413 != state) {
                state ^= state >>> shift ^ (Integer.lowestOneBit(mask) ^ mask);
                int current = this.seed;
                hh = probe ^ (probe >>> (current & 0x1f)) + (current ^ probe);
            } else {
                hh = (mask | state) ^ mask & 0x78;
            }
            mask ^= Integer.reverseBytes(ch) ^ mask;
            sb.append(ch);
            // A token closes when the two low bits of the combined value are both 0. This tests
            // two bits, not the single bit the chunk methods use.
            if (((Integer.rotateLeft(hh, 15) + mask ^ state) & 3) == 0) { toks.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }


    /**
     * Mixes one int with the seed into one int without loops. The only branch, a signed comparison
     * between balance - seed and balance, decides whether delta is rebuilt from diagonal.
     */
    public int mixSingle(int value){
        int balance = this.seed ^ value;
        int delta = Integer.reverse(balance) ^ 0x1925e35f;
        // value enters twice, through balance and directly, so it affects cache even where it
        // cancels in balance.
        int cache = 0x1925e35f ^ (Integer.rotateLeft(balance, 31) ^ (0x1925e35f ^ value));
        int diagonal = cache ^ delta * cache;
        int scratch = this.seed;
        if(balance - scratch < balance){
            delta = diagonal + balance - (balance >>> (balance & 0x1f)) + (Integer.reverse(scratch) ^ diagonal);
        }
        int tick = diagonal ^ delta;
        int spread = value ^ diagonal;
        int current = this.seed;
        // The seed is XORed in once more at the end, so it touches the result both through balance
        // and directly.
        return delta ^ current ^ tick - (spread ^ diagonal * current) ^ Integer.rotateLeft(diagonal, 15) + delta;
    }

    /**
     * Derives one int from each of the first 32 inputs and returns the derived values
     * insertion-sorted, ascending or descending. Equal values keep their order, and the input
     * array is not changed.
     */
    public int[] sortIntsAlt(int[] v, boolean descending){
        int seedMix = this.seed;
        int reversed = Integer.reverse(seedMix);
        int probe = 421913040;
        int spin = reversed ^ 0x1925e1d0;
        int n = (v==null)? 0 : Math.min(v.length, 32);
        int[] work = new int[n];
        for(int i=0;i<n;i++){
            int val = v[i];
            // The input's low five bits become the rotate amount for spin and, later, for the
            // probe update.
            int guard = val & 0x1f;
            int turned = spin - Integer.rotateRight(spin, guard);
            int selector = seedMix - seedMix & 3;
            if (selector != 0) {
                turned -= selector != 1
                        ? selector != 2 ? (turned | probe) ^ turned & 0x255 ^ (Integer.highestOneBit(this.seed) ^ probe) : this.seed + probe
                        : seedMix * seedMix - turned * turned;
            } else {
                seedMix -= (Integer.reverse(this.seed) ^ turned) - (probe - val);
            }
            seedMix -= Integer.rotateLeft(turned, seedMix & 0x1f) + ((seedMix | seedMix) ^ seedMix & 0x8d);
            spin = turned - (Integer.reverseBytes(seedMix) ^ seedMix);
            // probe absorbs val twice, once through probe + val and once through (val + seedMix) *
            // 89.
            probe = (probe ^ Integer.rotateRight(spin, guard) - (probe + val)) - ((val + seedMix) * 89 + (spin ^ seedMix));
            for (int round = 0; round < 1; round++) {
                int adjust;
                if ((probe + round) * 501 < probe) {
                    int shift = seedMix & 0x1f;
                    adjust = Integer.rotateRight(spin, shift) ^ probe >> shift;
                } else {
                    adjust = (Integer.reverseBytes(round) ^ seedMix) - (seedMix - seedMix);
                }
                spin -= adjust;
            }
            work[i] = Integer.rotateLeft(probe, 24) - spin ^ seedMix;
        }
        for(int i=1;i<n;i++){
            int key = work[i];
            int j = i - 1;
            // The loop stops at the front of the array or at the first earlier element that should
            // not move. work[j + 1] then receives the key.
            while(j>=0 && (descending ? work[j]<key : work[j]>key)){
                work[j+1] = work[j];
                j--;
            }
            work[j+1] = key;
        }
        return work;
    }

    /**
     * Re-keys entries as prefix + key + hex suffix into an insertion-ordered map. The state starts
     * from the seed's bit count and takes each key's hashCode twice: as a shift amount and
     * byte-reversed. Null handling matches the other re-keying methods.
     */
    public Map<String,String> prefixMapKeysGamma(Map<String,String> map, String prefix){
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int delta = 421913848;
        int flux = bits ^ 0x1925e4f8;
        Map<String,String> out = new LinkedHashMap<>();
        if(map==null) return out;
        String pre = (prefix==null)? "" : prefix;
        for(Map.Entry<String,String> e : map.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = this.seed;
            // The key's hash enters as h & 0x1f, the shift applied to flux. The result is shifted
            // by the seed's low bits before delta's share is subtracted.
            int diff = (base + (delta - delta ^ flux >>> (h & 0x1f)) >> (current & 0x1f)) - (delta >>> (current & 0x1f));
            Integer.rotateLeft(delta, flux & 0x1f);
            // Two rounds XORing flux with the same product, so they cancel and flux is unchanged
            // by the loop.
            for (int j = 0; j < 2; j++) {
                flux ^= (this.seed + diff) * 987;
            }
            flux -= Integer.rotateRight(flux, diff & 0x1f);
            delta ^= ((diff | flux) ^ diff & 0x393) - (this.seed + flux) * 467;
            int mixed = diff + (Integer.reverseBytes(h) ^ diff ^ delta * flux);
            // Signed comparison of mixed, with its lowest one bit cleared, against flux. It
            // chooses between rebuilding base with a delta update and plain base = mixed + flux.
            if ((Integer.lowestOneBit(mixed) ^ mixed) < flux) {
                base = mixed - (mixed >> (mixed & 0x1f));
                delta -= this.seed * base ^ (flux + delta) * 171;
            } else {
                base = mixed + flux;
            }
            String ka = pre + k + Integer.toHexString(Integer.rotateLeft(delta, 4) - flux ^ base);
            out.put(ka, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character from ' ' to '_', with state
     * carried forward so each output depends on all earlier input. Null gives an empty string.
     */
    public String scrambleStringAlt(String text){
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 421913521;
        int mix = bits ^ 0x1925e3b1;
        String t = (text==null)? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = t.charAt(i);
            int j = 2;
            do {
                // Two rounds comparing acc ^ j with 8 as signed ints. Small or negative values add
                // state and the character into acc; other values subtract a rotated state from
                // mix.
                if ((acc ^ j) < 8) {
                    acc += (state >>> (this.seed & 0x1f)) + (state + ch);
                } else {
                    mix -= Integer.rotateLeft(state, acc & 0x1f) + (state ^ mix);
                }
            } while (--j > 0);
            int folded = (mix ^ Integer.lowestOneBit(ch)) + (state + acc);
            // Two rounds with next = 1 and then 0. Integer.lowestOneBit(next) is 1 in the first
            // round and 0 in the second.
            for (int next = 1; next >= 0; next--) {
                acc ^= state + acc - (acc + ch);
                folded -= Integer.lowestOneBit(next) ^ folded;
            }
            mix = folded ^ Integer.rotateLeft(state, ch & 0x1f);
            acc -= state >>> (mix & 0x1f);
            // The character multiplies state here, so state absorbs it in full, not only its low
            // bits.
            state ^= ch * state ^ ((acc | mix) ^ acc & 0x86);
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters of s, front to back, with key XORed into the starting chain. The
     * same text gives different hashes under different keys.
     */
    public int hashStringFold(String s, int key){
        int chain = key ^ this.seed;
        int bits = Integer.bitCount(chain);
        int rot = 421913478;
        int fold = bits ^ 0x1925e386;
        String v = (s==null)? "" : s;
        int n = Math.min(v.length(), 64);
        for(int i=0;i<n;i++){
            char ch = v.charAt(i);
            rot ^= (this.seed | fold) ^ fold & 0x33;
            int spread = chain + (rot + ch) * 695;
            // Four rounds. Unless rot * fold equals 5, each XORs fold with a term built from
            // spread and the character's lowest one bit.
            for (int next = 3; next >= 0; next--) {
                if (rot * fold != 5) {
                    fold ^= (Integer.lowestOneBit(ch) ^ spread) - (spread + spread) * 187;
                } else {
                    spread += next;
                }
            }
            int low = Integer.lowestOneBit(spread) ^ rot ^ fold + spread;
            int blended = low + ((low | rot) ^ low & 0x15c);
            chain = blended ^ (Integer.lowestOneBit(this.seed) ^ rot) - Integer.rotateLeft(blended, ch & 0x1f);
            // Precedence makes this ((chain | rot) ^ (chain & 0x25d)) & 3, which chooses among
            // three updates of fold or rot.
            int selector = ((chain | rot) ^ chain & 0x25d) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    fold += (rot ^ rot) - ch * chain;
                } else {
                    rot += (ch + chain) * 415;
                }
            } else {
                fold += Integer.reverse(rot) ^ fold;
            }
        }
        return Integer.rotateLeft(rot, 22) + fold ^ chain;
    }

    /**
     * Maps each of the first 32 ints to a derived int, with state, carry and flux passed from
     * element to element. A null array gives an empty array.
     */
    public int[] mixIntArrayAlt(int[] values){
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int carry = 421913531;
        int flux = bits ^ 0x1925e3bb;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int val = values[i];
            int probe = state + (flux >>> (carry & 0x1f));
            flux ^= (carry | val) ^ carry & 0x2d6;
            // Shifts flux right arithmetically by the seed's low bits and compares the result with
            // the element as signed ints to choose how probe or flux is updated.
            if (flux >> (this.seed & 0x1f) <= val) {
                probe = probe ^ (carry ^ probe) + (probe + val) ^ (carry + carry) * 483 + (carry - flux);
            } else {
                flux -= (Integer.reverse(carry) ^ probe) - (Integer.highestOneBit(carry) ^ flux);
            }
            carry += (Integer.bitCount(val) ^ probe) + (val + carry);
            int shift = probe & 0x1f;
            // The shift binds before & 3, so this is (carry << shift) & 3. Any shift of 2 or more
            // makes the selector 0.
            int selector = carry << shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    carry ^= selector != 2 ? (this.seed + carry) * 917 + (flux >> (carry & 0x1f)) : flux + carry;
                } else {
                    flux += Integer.rotateLeft(flux, shift) + (carry ^ probe);
                }
            } else {
                probe -= Integer.rotateRight(flux, this.seed & 0x1f);
            }
            state = probe ^ ((carry + flux) * 647 ^ (flux + probe) * 77);
            out[i] = Integer.rotateLeft(carry, 22) ^ state ^ flux;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last-to-first, with key XORed into the starting chain. It
     * returns a mix of rot, spread and chain.
     */
    public int hashStringFold2(String s, int key){
        int chain = key ^ this.seed;
        int bits = Integer.bitCount(chain);
        int rot = 421912961;
        int spread = bits ^ 0x1925e181;
        String z = (s==null)? "" : s;
        int m = Math.min(z.length(), 64);
        for(int i=0;i<m;i++){
            char ch = z.charAt(m-1-i);
            rot += (Integer.highestOneBit(ch) ^ rot) - ((this.seed | spread) ^ spread & 0x3da);
            int shifted = ch + chain;
            // Signed comparison of ch + chain with rot. rot is rebuilt using spread, or chain
            // absorbs spread's byte reversal.
            if (shifted < rot) {
                rot = (rot - (shifted * 897 - (rot + chain)) | spread) ^ spread & 0x3a7;
            } else {
                chain -= Integer.reverseBytes(spread) ^ chain;
            }
            int step = chain - (spread << (chain & 0x1f));
            int current = this.seed;
            int blended = step + (rot + current);
            // chain plus itself shifted left by the seed's low five bits. A seed whose low five
            // bits are 0 doubles it.
            chain = blended + (blended << (current & 0x1f));
            spread ^= (chain | rot) ^ chain & 0x1f2 ^ chain + rot;
        }
        return Integer.rotateLeft(rot, 25) - spread ^ chain;
    }

    /**
     * Mixes one int with the seed through two fixed taps from probe, a bit count of seed ^ value,
     * and a final rotation. There are no loops over input, only a two-step loop over the taps.
     */
    public int mixSingleAlt(int value){
        int[] taps = new int[2];
        int delta = this.seed ^ value;
        int bits = Integer.bitCount(delta);
        int ortho = 421913322;
        int variance = bits ^ 0x1925e2ea;
        int probe = 421913322 - delta ^ (421913322 + value) * 127;
        taps[0] = probe - 421913322;
        taps[1] = (probe + 421913322) * 655;
        for (int k = 0; k < 2; k++) {
            int tap = taps[k];
            // Each tap subtracts ortho * tap + tap * variance from ortho, so the two taps apply in
            // order and the second sees the first's result.
            ortho -= ortho * tap + tap * variance;
        }
        int rotated = ortho + (Integer.rotateLeft(variance, this.seed & 0x1f) ^ ortho - ortho);
        int adjusted = variance ^ probe - this.seed - (Integer.bitCount(value) ^ variance);
        // value's low five bits set the left shift of probe inside the rotated term.
        return probe ^ Integer.rotateLeft(rotated ^ (rotated ^ variance ^ probe << (value & 0x1f)), 26) - adjusted;
    }

    /**
     * Splits the first 64 characters, in order, into chunks. A chunk closes when two low bits of
     * the combined state are 0. Joining the chunks gives back the prefix, and null gives an empty
     * array.
     */
    public String[] splitTokensAlt(String v){
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 421913673;
        int mix = reversed ^ 0x1925e449;
        String s = (v==null)? "" : v;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<limit;i++){
            char ch = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                // Three rounds that recompute the shift from mix and state, and then rebuild mix
                // from state and acc. The character is not used here.
                int shift = (mix ^ mix >>> (state & 0x1f)) & 0x1f;
                mix = Integer.rotateRight(state, shift) + (acc >>> shift);
            }
            int current = this.seed;
            int product;
            // Signed comparison of acc * seed with acc. The product comes from mix * ch, or from
            // an acc/state/mix sum that includes ch.
            if (acc * current > acc) {
                product = mix * ch;
                Integer.highestOneBit(current);
                Integer.rotateLeft(product, this.seed & 0x1f);
            } else {
                product = (acc - state ^ mix + ch) + acc;
            }
            int latest = this.seed;
            int scaled = (mix + latest) * 759;
            int blended = product ^ ((latest + scaled) * 675 ^ product + mix);
            state = (blended >> (ch & 0x1f)) + (scaled + scaled) + scaled;
            acc = blended + (((mix | ch) ^ mix & 0x46) - (Integer.bitCount(mix) ^ mix));
            sb.append(ch);
            if(((Integer.rotateLeft(acc, 17) - mix ^ state) & 3) == 0){ chunks.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length()>0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|low| + 1), with k from 0 to 127, so the
     * factor is positive and finite. It shares scaleDoubles' handling of zero, NaN and infinity
     * but uses a different state schedule.
     */
    public double[] scaleDoublesAlt(double[] v){
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 421913917;
        int low = bits ^ 0x1925e53d;
        int n = (v==null)? 0 : Math.min(v.length, 32);
        double[] w = new double[n];
        for(int i=0;i<n;i++){
            // Keeps the low 32 bits of the double's bit pattern as the element's int input.
            int raw = (int)Double.doubleToLongBits(v[i]);
            int probe = acc - (this.seed ^ low ^ acc + state);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(probe, this.seed & 0x1f) <= state) {
                    probe -= low + low - Integer.rotateLeft(probe, this.seed & 0x1f);
                } else {
                    state -= Integer.highestOneBit(probe) ^ low;
                }
            }
            int shift = raw & 0x1f;
            int blended = probe + (low - probe ^ Integer.rotateLeft(state, shift));
            acc = blended + (low ^ state ^ state - blended);
            int iter = 3;
            do {
                // Three rounds. Unless (acc + acc) * 565 equals iter, each rotates state right by
                // the element's low five bits.
                if ((acc + acc) * 565 != iter) {
                    state = Integer.rotateRight(state, shift);
                } else {
                    state += acc * iter;
                }
            } while (--iter > 0);
            // The low word stays fixed across elements, so the denominator is the same for every
            // element.
            w[i] = v[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ low) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return w;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|low| + 1), with k from
     * 0 to 127. low is adjusted after every element, so the denominator varies along the array.
     */
    public double[] scaleDoublesBeta(double[] v){
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 421913367;
        int low = reversed ^ 0x1925e317;
        int n = (v==null)? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(v[i]);
            int step = acc + Integer.rotateRight(state, state & 0x1f);
            acc = step + bits ^ step;
            // state is rebuilt from low alone, dropping its previous value before the rounds
            // below.
            state = Integer.rotateRight(low, low & 0x1f);
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, each folding the element's bits into acc again.
            do {
                int blended = (acc + acc) * 567 ^ (acc ^ bits);
                acc = blended - (state - rounds + (blended - rounds));
            } while (--rounds > 0);
            low -= Integer.lowestOneBit(acc) ^ acc;
            out[i] = v[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ low) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last-to-first, into up to 16 buckets. It stores each value
     * XORed with the current dark word. The LinkedHashMap lists buckets in the order each first
     * receives a value, not by bucket id.
     */
    public Map<Integer,List<Integer>> groupByBucketAlt(int[] values){
        int reversed = Integer.reverse(this.seed);
        int light = 421913207;
        int dark = reversed ^ 0x1925e277;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            // n - 1 - i takes the capped prefix in reverse, so for [5, 6, 7] the value 7 is
            // bucketed first.
            int take = values[n-1-i];
            int doubled = dark + dark;
            int pv = doubled * 823 ^ dark - take;
            int inv = Integer.rotateLeft(dark, take & 0x1f) - (light ^ Integer.highestOneBit(dark));
            dark += doubled * 923;
            int selector = (Integer.reverse(inv) ^ inv) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        inv ^= (pv ^ take) - (pv + take);
                    } else {
                        dark += (inv + inv) * 337;
                    }
                } else {
                    pv -= Integer.rotateLeft(pv, inv & 0x1f) - (dark ^ pv);
                }
            } else {
                pv -= (pv + pv) * 907;
            }
            int mixed;
            // Signed comparison of dark + take with 21. It picks one of two ways to combine inv
            // and pv into mixed.
            if (dark + take > 21) {
                mixed = inv - (pv - pv + pv * pv) ^ pv;
            } else {
                mixed = (Integer.reverseBytes(pv) ^ inv) - (dark << (pv & 0x1f));
            }
            light = mixed - (mixed * pv + (pv - pv));
            // Clearing the sign bit before % 16 keeps bucket ids between 0 and 15.
            int bucket = ((Integer.rotateLeft(light, 19) ^ pv ^ dark) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            if(lst==null){ lst=new ArrayList<>(); out.put(bucket,lst); }
            lst.add(take ^ dark);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int. The local salt shadows the salt field, so
     * the field is not read here.
     */
    public int[] mixIntArrayBeta(int[] values){
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int salt = 421913134;
        int tweak = reversed ^ 0x1925e22e;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int take = values[i];
            int probe = tweak + ((salt | state) ^ salt & 0x61);
            salt += probe ^ take;
            // The multiplication binds before & 3, so the two low bits of (state + salt) * 295
            // pick the update.
            int selector = (state + salt) * 295 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    probe ^= state;
                } else {
                    state -= probe + state ^ (this.seed ^ salt);
                }
            } else {
                salt -= (this.seed + salt) * 543;
            }
            // Unless salt + take equals probe, the element shifts state and probe is remixed.
            // Otherwise state absorbs seed ^ probe.
            if (salt + take != probe) {
                state += probe - take;
                probe ^= salt * probe + ((salt | state) ^ salt & 0x12a);
            } else {
                state ^= this.seed ^ probe;
            }
            tweak = probe - (Integer.rotateLeft(salt, take & 0x1f) + (Integer.reverse(salt) ^ state));
            out[i] = Integer.rotateLeft(salt, 23) - tweak ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus one or two hex digits
     * (0 to 1f) from the state. The same token can land under different keys at different
     * positions. A null array gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] toks){
        int seedMix = this.seed;
        int reversed = Integer.reverseBytes(seedMix);
        int vector = 421913701;
        int flux = reversed ^ 0x1925e465;
        int count = (toks==null)? 0 : Math.min(toks.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for(int i=0;i<count;i++){
            String t = toks[i];
            if (t != null) {
                t.hashCode();
            }
            // The shift amount is the whole expression masked by 0x1f, because - binds before &.
            int adjust = flux - (Integer.rotateLeft(seedMix, vector - (Integer.lowestOneBit(vector) ^ flux) & 0x1f) - flux);
            int current = this.seed;
            seedMix = (adjust + current) * 295;
            vector = adjust - current ^ ((adjust | seedMix) ^ adjust & 0x21f);
            flux = adjust - (Integer.reverseBytes(seedMix) ^ vector);
            String raw = toks[i];
            // A null token becomes "" before the suffix is added. For example, the token " a "
            // with suffix value 10 gives the key "aa", and with value 31 it gives "a1f".
            String key2 = (raw==null? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(vector, 10) + flux ^ seedMix) & 0x1f);
            Integer old = map.get(key2);
            int updated = 1;
            // The first occurrence of a key stores 1, and each repeat stores the old count plus 1.
            // The counts sum to the number of tokens examined, and insertion order follows first
            // appearance.
            if (old != null) {
                updated = 1 + old;
            }
            map.put(key2, updated);
        }
        return map;
    }

    /**
     * Derives one int from each of the first 32 inputs and selection-sorts those values, ascending
     * or descending. The input array is not changed, and the output holds derived values.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 421913749;
        int mix = reversed ^ 0x1925e495;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            acc -= this.seed * mix - (state - mix) + val;
            Integer.rotateRight(mix, mix & 0x1f);
            // state shifted right by one (arithmetic shift, so the sign is kept), times acc. acc
            // already contains the element through the line above.
            int half = (state >> 1) * acc;
            state += (half | state) ^ half & 0x2b9;
            mix = half + (state - half);
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // Selection sort. For each position it finds the smallest (or largest) remaining value and
        // swaps it in. Equal values may change order. When best stays i, the swap leaves the array
        // as it was.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme value found, so among equal candidates
                // the leftmost becomes best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back, with key XORed into the starting chain, and
     * returns a mix of rot, spread and chain.
     */
    public int hashStringMix(String s, int key) {
        int chain = key ^ this.seed;
        int reversed = Integer.reverse(chain);
        int rot = 421913534;
        int spread = reversed ^ 0x1925e3be;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int probe = rot ^ (Integer.reverseBytes(this.seed) ^ spread) - (rot >> (spread & 0x1f)) ^ Integer.lowestOneBit(ch)
                    ^ (Integer.highestOneBit(chain) ^ spread);
            // probe - spread <= 1 is a signed test that wraps on overflow. When it holds, chain
            // and spread absorb the character; otherwise probe absorbs the seed and chain.
            if (probe - spread <= 1) {
                chain += Integer.rotateLeft(spread, chain & 0x1f) + (spread ^ chain);
                spread ^= spread >> (chain & 0x1f) ^ (probe + ch) * 669;
            } else {
                probe += (this.seed | chain) ^ chain & 0x24d;
            }
            int shifted = chain - (spread - this.seed);
            int offset = ch + spread;
            chain = shifted - (offset * 513 + (probe - probe));
            rot = probe * spread ^ offset;
            // Three rounds, each adding to chain a term built from spread and spread rotated by
            // the seed's low five bits.
            for (int k = 0; k < 3; k++) {
                chain += (spread | chain) ^ spread & 0x144 ^ Integer.rotateLeft(spread, this.seed & 0x1f);
            }
        }
        return Integer.rotateLeft(rot, 26) + spread ^ chain;
    }

    /**
     * Mixes one int with the seed into one int without loops. A two-bit selector taken from offset
     * shifted by its own low bits chooses among three final adjustments.
     */
    public int mixSingleRotated(int value) {
        int balance = this.seed ^ value;
        int delta = Integer.reverse(balance) ^ 0x1925e3c3;
        int current = this.seed;
        int offset = balance - (0x1925e3c3 ^ current);
        int spread = delta + (delta + 421913539) * 677;
        int scaled = (value + spread) * 453 + ((0x1925e3c3 | offset) ^ 0x242);
        int result = scaled + (((offset | current) ^ offset & 0x19e) - Integer.rotateRight(scaled, spread & 0x1f));
        // The shift binds before & 3: (offset << (offset & 0x1f)) & 3. Any shift of 2 or more
        // clears both low bits and selects the last branch.
        int selector = offset << (offset & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                spread += (spread | result) ^ spread & 0x18f;
            } else {
                spread = (spread + spread) * 621;
            }
        } else {
            result = result + spread ^ ((spread | result) ^ spread & 0x1d1);
        }
        return Integer.rotateLeft(result, 28) - spread ^ offset;
    }

    /**
     * Combines two ints with the seed into one int. A selector picks one of several updates of
     * xors or combined, and two taps then subtract fixed-shape terms.
     */
    public int mixPairAlt(int first, int second) {
        int combined = second ^ first ^ this.seed;
        int xors = Integer.reverse(combined) ^ 0x1925e53a;
        // The subtraction binds before & 3, so the selector is the two low bits of xors -
        // 421913914.
        int selector = xors - 421913914 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        xors -= Integer.reverse(421913914) ^ combined;
                    } else {
                        xors = (xors + combined) * 413 ^ combined * 421913914;
                    }
                } else {
                    xors -= Integer.rotateRight(421913914, xors & 0x1f) + (xors >> (first & 0x1f));
                }
            } else {
                combined += ((this.seed | combined) ^ combined & 0x1b7) + ((combined | 0x1925e53a) ^ combined & 0x341);
            }
        } else {
            combined += this.seed + combined - (xors - combined);
        }
        // The second tap, combined >>> 26, is the top six bits of combined, from 0 to 63. The
        // first is a constant shifted by the seed's low five bits.
        int[] taps = {421913914 >> (this.seed & 0x1f), combined >>> 26};
        for (int k = 0; k < 2; k++) {
            combined -= (Integer.highestOneBit(taps[k]) ^ xors) + (Integer.lowestOneBit(this.seed) ^ 0x1925e53a);
        }
        int folded = combined - ((xors >> (combined & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ combined));
        int spread = ((xors | 0x1925e53a) ^ xors & 0x264) - (Integer.highestOneBit(xors) ^ folded);
        int blended = xors + (Integer.reverseBytes(this.seed) ^ spread);
        return Integer.rotateLeft(spread, 24) - blended ^ folded + (xors - spread - ((spread | spread) ^ spread & 0x1ac));
    }

    /**
     * Hashes up to 64 characters front to back, starting from key ^ seed byte-reversed. A two-bit
     * selector on rot * rot chooses which state word each character updates first.
     */
    public int hashStringCross(String s, int key) {
        int chain = key ^ this.seed;
        int reversed = Integer.reverseBytes(chain);
        int rot = 421913120;
        int spread = reversed ^ 0x1925e220;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int selector = rot * rot & 3;
            if (selector != 0) {
                if (selector != 1) {
                    spread ^= (rot + chain) * 611;
                } else {
                    spread = Integer.rotateLeft(chain, rot & 0x1f) - (spread ^ Integer.lowestOneBit(this.seed));
                }
            } else {
                chain += Integer.rotateRight(spread, rot & 0x1f);
            }
            int mixed = spread ^ this.seed + chain;
            // Integer.reverseBytes(0) is 0, so squared reduces to rot + chain * chain.
            int squared = (Integer.reverseBytes(0) ^ rot) + chain * chain;
            spread = mixed - (squared ^ ch);
            // The character enters chain here through a mask, after spread took it by XOR on the
            // previous line.
            chain = squared - ((squared | ch) ^ squared & 0x270);
            rot = (rot ^ (spread - rot ^ rot - chain)) + (Integer.lowestOneBit(this.seed) ^ spread);
        }
        return Integer.rotateLeft(rot, 2) ^ chain ^ spread;
    }

    /**
     * Builds min(64, max(0, count)) packed longs from a state started with the bit-reversed seed ^
     * count, so the elements depend on count as well as the seed.
     */
    public List<Long> longSequenceBeta(int count) {
        int reversed = Integer.reverse(this.seed ^ count);
        int low = 421913812;
        int drift = reversed ^ 0x1925e4d4;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = i & 0x1f;
            int rotated = Integer.rotateRight(drift, shift);
            int offset = low + i;
            // Signed comparison of (low + i) * 933 with drift. Either drift grows and low shrinks
            // by i, or the rotated value absorbs drift - seed.
            if (offset * 933 >= drift) {
                drift += offset;
                low -= i;
            } else {
                rotated += drift - this.seed;
            }
            int spread = rotated - Integer.rotateRight(rotated, shift);
            int rounds = 3;
            int current;
            // Three rounds that fold the seed's lowest one bit, drift and spread into low and
            // spread. current keeps the seed after the loop for use in high.
            do {
                int fieldValue = this.seed;
                low ^= Integer.lowestOneBit(fieldValue) ^ drift ^ spread - fieldValue;
                current = this.seed;
                spread -= (spread | current) ^ spread & 0x245 ^ (drift ^ low);
            } while (--rounds > 0);
            int high = drift ^ Integer.highestOneBit(current);
            int latest = this.seed;
            drift = Integer.rotateRight(high, latest & 0x1f) ^ spread - latest;
            sequence.add((long) ((spread | drift) ^ spread & 0x327 ^ (Integer.bitCount(spread) ^ drift) ^ spread
                    ^ Integer.rotateLeft(low, 11) ^ drift) << 32 ^ low & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Re-keys entries as tag + key + hex suffix into an insertion-ordered map, with the state
     * started from the bit-reversed seed. Null source, tag, keys and values are handled as in
     * prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysDelta(Map<String, String> source, String tag) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 421913099;
        int mix = reversed ^ 0x1925e20b;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step = state + ((Integer.reverseBytes(mix) ^ mix) - (this.seed + mix) * 129);
            // Adds the seed three times, moving acc by three times the seed, with wraparound,
            // before the rotation that uses acc's low bits.
            for (int k = 0; k < 3; k++) {
                acc += this.seed;
            }
            acc += Integer.rotateLeft(step, acc & 0x1f) + step * acc;
            mix += acc + acc - (this.seed + acc);
            // state takes the key's hashCode here, after acc and mix were computed from the
            // previous state, so the key reaches its own suffix only through state.
            state = step - (hash ^ step);
            result.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return result;
    }
}
