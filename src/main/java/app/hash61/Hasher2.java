/*
 * Derives hashes, scrambled copies, sorted mixed values, string splits, token tallies and bin
 * weights from strings, ints, byte arrays, int grids and string maps, all steered by an integer
 * seed. Each public method stands alone: it starts private local state from the seed field and a
 * per-method constant. It then walks a bounded part of its input, at most 64 characters, 32 array
 * elements, 16 by 16 grid cells or 64 generated values, while the two map methods take every
 * entry. It folds each element through shifts, rotations, bit reversals and wrapping multiplies.
 * No method calls another in this class, so calls may come in any order; the seed field is the
 * only mutable state they share and none of them writes it, and null inputs are treated as empty.
 */
package app.hash61;

import app.hash73.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scramble-style utility to hash strings, ints, and arrays.
 * Distinctive mixing function with seeded state.
 */
public final class Hasher2 {
    /**
     * Every method reads this value into its starting state and none assigns it, so a caller who
     * changes this public, non-final field changes the output of all later calls.
     */
    public int seed = 885965;
    public final long baseValue = 824261955L;

    /**
     * Produces one printable character for each of the first 64 input characters, threading mix,
     * buf, energy and tone from one character to the next so each output character depends on
     * every earlier character as well as the current one.
     */
    public String scrambleText(String input) {
        int mix = seed;
        int buf = 0x3121_3EE9;
        int tone = Integer.reverse(mix) ^ 0x3121_3EE9;
        // A null input is treated like "" and gives an empty result; a 100-character input yields
        // exactly 64 output characters.
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // Because & binds tighter than ^, the inner term is (seed | buf) ^ (buf & 0x10A), and
            // energy is rebuilt from scratch for each character rather than carried over.
            int energy = tone + (((seed | buf) ^ buf & 0x10A) + (buf + mix));

            for (int j = 0; j < 3; j++) {
                // Three rounds compare energy, shifted right by the low five bits of mix, against
                // buf; the first branch moves the character's low byte into the top byte via
                // reverseBytes, while the second reduces to buf ^ Integer.reverse(j) ^ mix because
                // the two inner buf terms cancel.
                if (energy >> (mix & 0x1F) >= buf) {
                    buf = Integer.reverseBytes(ch) ^ mix;
                } else {
                    buf ^= Integer.reverse(j) ^ buf ^ (mix ^ buf);
                }
            }

            // Since 417 leaves remainder 1 modulo 4, the selector equals (energy + mix) & 3; for
            // example, energy + mix = 6 picks case 2, and any sum ending in binary 11 falls to the
            // default branch.
            switch ((energy + mix) * 417 & 3) {
            case 0 -> energy -= (buf ^ mix) + (energy + buf) * 215;
            case 1 -> buf = energy * mix;
            case 2 -> energy -= ch * buf ^ energy * buf;
            default -> energy += ((ch | mix) ^ mix & 0x3A3) + Integer.rotateLeft(mix, energy & 0x1F);
            }

            // With buf ^ buf equal to zero and mix | mix equal to mix, this step leaves mix with
            // the bits of 0x2B2 cleared; for mix = 0x2B3 the result is 0x001.
            mix = (mix & 0x2B2 ^ (mix | mix)) + (buf ^ buf);
            buf += (mix ^ energy) - ((energy | energy) ^ energy & 0xBF);
            int blend = energy | buf;
            // Grouped as blend ^ (buf & 0xF8) ^ ((buf & 0x28F) ^ blend), the two blend terms
            // cancel, so tone becomes buf & 0x277 and carries that into the next character's
            // energy.
            tone = blend ^ buf & 0xF8 ^ (buf & 0x28F ^ blend);
            // printable output: 64 characters starting at the space
            buffer.append((char) (((Integer.rotateLeft(buf, 22) ^ mix ^ tone) & 0x3F) + 32));
        }
        return buffer.toString();
    }

    /**
     * Combines two ints with the seed into one int: two rounds update mix and twist, then magnet,
     * flux, drift and resonance are derived from twist, seed and a. b enters only through b ^ a ^
     * seed, while a also enters on its own in the loop and in magnet's rotation.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int twist = Integer.reverseBytes(mix) ^ 0x3121_3F75;
        for (int i = 0; i < 2; i++) {
            // Each round adds the constant shifted right by twist's low five bits plus the
            // constant minus a, and twist is then recomputed from the updated mix, so the second
            // round sees the first round's twist.
            mix += (0x3121_3F75 >> (twist & 0x1F)) + (0x3121_3F75 - a);
            twist = Integer.rotateRight(0x3121_3F75, seed & 0x1F) - (Integer.reverse(mix) ^ 0x3121_3F75);
        }
        int magnet = 0x3121_3F75 + Integer.rotateLeft(0x3121_3F75, a & 0x1F);
        int flux = (seed + twist) * 923;
        // lowestOneBit(twist) ^ twist clears the lowest set bit; twist = 12 (binary 1100) gives
        // drift 8, and twist = 0 leaves drift 0.
        int drift = Integer.lowestOneBit(twist) ^ twist;
        int resonance = flux ^ (drift ^ (twist ^ seed));
        // Since + binds tighter than ^, the return is resonance ^ rotateLeft(magnet, 27) ^ (twist
        // + the two scaled products + (resonance + magnet) * 709), with all arithmetic wrapping
        // modulo 2^32.
        return resonance ^ Integer.rotateLeft(magnet, 27) ^ twist + ((twist + twist) * 287 ^ (seed + magnet) * 531) + (resonance + magnet) * 709;
    }

    /**
     * Scrambles one int under the seed: base = seed ^ value is byte-reversed and rotated into mix,
     * twist and acc. Four rounds then subtract a seed-rotated spread from twist and add twist's
     * bits back into acc before the three values are xored together.
     */
    public int mixInt(int value) {
        int base = seed ^ value;
        int mix = Integer.reverseBytes(base) ^ 0x3121_40CA;
        int twist = mix - ((Integer.reverseBytes(mix) ^ base) + Integer.rotateLeft(0x3121_40CA, value & 0x1F));
        // By precedence this is (((0x3121_40CA | base) ^ 0x42) + (twist - seed)) ^ base.
        int acc = ((0x3121_40CA | base) ^ 0x42) + (twist - seed) ^ base;
        int aux = acc * twist + (twist << (twist & 0x1F));
        int spread = aux + (Integer.lowestOneBit(twist) ^ aux);
        for (int i = 0; i < 4; i++) {
            twist -= Integer.rotateLeft(spread, seed & 0x1F);
            // highestOneBit(twist) ^ twist clears the top set bit, so 0x13 becomes 0x03 and a
            // negative twist loses its sign bit; the i term makes each of the four rounds add a
            // different multiple of 295.
            acc += (Integer.highestOneBit(twist) ^ twist) + (twist + i) * 295;
        }
        return acc ^ Integer.rotateLeft(spread, 6) ^ twist;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, reading each row from its last kept column
     * back to its first and skipping null rows; surface, vein and shard carry across rows as well
     * as columns.
     */
    public long hashMatrix(int[][] grid) {
        int surface = seed;
        int shard = 0x3121_4128;
        int vein = Integer.bitCount(surface) ^ 0x3121_4128;
        // A null grid gives zero rows, so the method returns the packing of the starting state
        // alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] col = grid[i];
            if (col == null) continue;
            int width = Math.min(col.length, 16);
            for (int j = 0; j < width; j++) {
                // For a row of 20 ints, width is 16: j = 0 reads index 15 and j = 15 reads index
                // 0, so indices 16 to 19 never contribute.
                int value = grid[i][width - 1 - j];
                surface ^= ((surface | surface) ^ surface & 0x3B1) - (vein - seed);

                for (int k = 0; k < 4; k++) {
                    // For k = 0, vein ^ k equals vein, so the comparison fails and the else branch
                    // runs in that round; the if branch adds shard ^ shard, which is zero.
                    if ((vein ^ k) > vein) {
                        vein += shard ^ shard;
                    } else {
                        vein -= vein << (surface & 0x1F);
                    }
                }

                int cut = shard - ((vein | vein) ^ vein & 0xDF ^ Integer.rotateLeft(surface, surface & 0x1F));
                int shift = value & 0x1F;
                // Precedence makes this cut + ((cut - value) ^ (surface >> shift)), with shift
                // taken from the cell's own low five bits, so the value steers both the
                // subtraction and the shift amount.
                int ridge = cut + (cut - value ^ surface >> shift);
                // Equivalent to ridge - (ridge ^ surface) + seed * vein, with the product wrapping
                // on overflow.
                shard = ridge - ((ridge ^ surface) - seed * vein);
                vein = Integer.rotateRight(shard, shift) - (vein & 0x62 ^ (vein | shard));
            }
        }
        // The high 32 bits hold (rotateLeft(shard, 27) - vein) ^ surface and the low 32 bits hold
        // shard; the 0xFFFFFFFFL mask is needed because a negative shard widened to long would
        // sign-extend and flip every high bit.
        return (long) (Integer.rotateLeft(shard, 27) - vein ^ surface) << 32 ^ shard & 0xFFFFFFFFL;
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose mixed check equals
     * target, or -1 when none does or arr is null or empty; the check compares a value derived
     * from the evolving state, not arr[i] itself.
     */
    public int findIndex(int[] arr, int target) {
        int pulse = seed ^ target;
        int shard = 0x3121_40D5;
        int core = Integer.reverseBytes(pulse) ^ 0x3121_40D5;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        // The loop never breaks, so a later match overwrites an earlier one; with matches at 2 and
        // 7 the method returns 7.
        for (int i = 0; i < size; i++) {
            int value = arr[i];
            int hook = pulse + (Integer.reverseBytes(pulse) ^ shard);
            core = core + (core + value) - ((hook ^ shard) + (hook ^ value));
            pulse = hook ^ ((core | hook) ^ core & 0x2A6);
            int levels = 3;
            do {
                // The do-while runs with levels 3, 2 and 1, so lowestOneBit gives 1, 2 and 1 in
                // turn.
                if ((Integer.lowestOneBit(levels) ^ pulse) == core) {
                    shard ^= shard >> (value & 0x1F);
                } else {
                    pulse ^= pulse * shard;
                }
            } while (--levels > 0);
            shard = (core | core) ^ core & 0x338;
            // Parsed as ((rotateLeft(shard, 13) + core) ^ pulse) == target.
            if ((Integer.rotateLeft(shard, 13) + core ^ pulse) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds up to 32 mixed ints, one per input position, and returns them sorted; each input
     * value enters only as the rotation amount in case 0, so the result holds derived values
     * rather than the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int tide = seed;
        int wave = 0x3121_40D3;
        int swirl = Integer.reverse(tide) ^ 0x3121_40D3;
        // A null input yields an empty array, and a 40-element input yields 32 outputs; the loop
        // indexes values only below out.length.
        int[] out = (values == null) ? new int[0] : new int[Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Groups as swirl ^ ((swirl << (swirl & 0x1F)) - (Integer.reverse(tide) ^ swirl)).
            int eddy = swirl ^ (swirl << (swirl & 0x1F)) - (Integer.reverse(tide) ^ swirl);
            switch (wave * wave & 3) {
            case 0 -> eddy = Integer.rotateRight(eddy, wave & 0x1F) - Integer.rotateRight(wave, v & 0x1F);
            case 1 -> wave ^= wave + wave;
            default -> tide ^= eddy ^ eddy;
            }
            swirl = eddy ^ (Integer.highestOneBit(seed) ^ wave);
            tide ^= (wave ^ wave) - (swirl + swirl) * 261;
            out[i] = Integer.rotateLeft(wave, 28) ^ tide ^ swirl;
        }
        // insertion sort; descending puts the largest values first
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops shifting at equal values, so equal keys keep their
            // order; {3, 1, 2} becomes {1, 2, 3} ascending and {3, 2, 1} descending, with at most
            // 496 shifts for 32 elements.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Has the same shape as sortInts with a different mixer. Three rounds update tide from wave
     * and v unless (tide + tide) * 385 equals swirl. Then eddy, crest, swirl and wave are rebuilt,
     * and the derived value is stored before the same insertion sort.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int tide = seed;
        int wave = 0x3121_3FD1;
        int swirl = Integer.bitCount(tide) ^ 0x3121_3FD1;
        int[] out = (values == null) ? new int[0] : new int[Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // (tide + tide) * 385 is always even, so this comparison can succeed only when
                // swirl is even.
                if ((tide + tide) * 385 != swirl) {
                    tide = (wave + v) * 565;
                } else {
                    wave ^= Integer.rotateRight(swirl, seed & 0x1F);
                }
            }
            int eddy = swirl - (Integer.bitCount(swirl) ^ swirl);
            int crest = wave ^ (eddy << (wave & 0x1F)) - (eddy << (seed & 0x1F));
            // v enters here directly as well as through tide, and masking with 0x1F keeps the
            // shift count in 0 to 31.
            swirl = eddy - (v + tide + (tide << (eddy & 0x1F)));
            wave = crest ^ tide ^ (tide + tide) * 911;
            out[i] = Integer.rotateLeft(wave, 8) - swirl ^ tide;
        }
        // insertion sort; descending puts the largest values first
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Uses the same stable insertion sort as sortInts: equal keys are never moved past one
            // another.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts derived tokens for up to 32 keys: each key is trimmed, with null becoming "", and
     * suffixed with hex digits from the running state, and the map counts each token in first-seen
     * order.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int flow = seed;
        int echo = 0x3121_3DC7;
        int pattern = Integer.reverseBytes(flow) ^ 0x3121_3DC7;
        int size = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String sample = keys[i];
            if (sample != null) {
                sample.hashCode();
            }
            int wave = echo + (pattern ^ flow);
            int fold = (wave | wave) ^ wave & 0x1AA;
            pattern -= fold - (pattern - seed);
            int drift = flow ^ (Integer.lowestOneBit(seed) ^ pattern) + Integer.rotateRight(pattern, seed & 0x1F);
            int swirl = drift ^ (Integer.bitCount(seed) ^ drift ^ drift - drift);
            // 617 leaves remainder 1 modulo 4, so pick is just (pattern + swirl) & 3, a value from
            // 0 to 3.
            int pick = (pattern + swirl) * 617 & 3;
            if (pick == 0) {
                pattern += (pattern | swirl) ^ pattern & 0x357;
            } else if (pick == 1) {
                wave -= Integer.rotateRight(wave, wave & 0x1F);
            } else {
                // Reached only with pick 2 or 3; pick 3 adds twice pattern because wave ^ wave is
                // zero, and pick 2 adds swirl shifted right by its own low five bits.
                swirl += pick != 2 ? pattern + pattern + (wave ^ wave) : swirl >> (swirl & 0x1F);
            }
            echo = wave ^ wave + wave + (wave + swirl) * 83;
            flow = swirl + ((echo ^ echo) - (echo - 1));
            String part = sample == null ? "" : sample.trim();
            // The suffix is (((rotateLeft(echo, 29) - pattern) ^ flow) & 0x1F), a value from 0 to
            // 31 printed as one or two lowercase hex digits; "a" with suffix 0x11 and "a1" with
            // suffix 0x1 both form "a11" and share one count.
            String code = part + Integer.toHexString((Integer.rotateLeft(echo, 29) - pattern ^ flow) & 0x1F);
            // getOrDefault supplies 0 for a new token, so its first occurrence stores 1; put on an
            // existing key keeps that key's original position in the LinkedHashMap.
            int count = tally.getOrDefault(code, 0) + 1;
            tally.put(code, count);
        }
        return tally;
    }

    /**
     * Scrambles one int in three stages. Four rounds compare a rotated flame against the round
     * index to grow glow or reset flame. One of two blend formulas is then picked by testing glow
     * ^ core against the original value. The result mixes flame, blend and a seed-rotated shift.
     */
    public int mixValue(int value) {
        int flame = seed ^ value;
        int glow = Integer.reverseBytes(flame) ^ 0x3121_4024;
        int fizz = 0x3121_4024 + ((seed | glow) ^ glow & 0x2D3);
        for (int i = 0; i < 4; i++) {
            // The comparison is signed, so a rotated flame with its top bit set is negative and
            // always takes the else branch.
            if (Integer.rotateLeft(flame, fizz & 0x1F) >= i) {
                glow += flame;
            } else {
                // flame - (flame - fizz) equals fizz, so this branch simply sets flame to fizz.
                flame -= flame - fizz;
            }
        }
        // flame ^ flame is zero, so core equals fizz ^ seed.
        int core = fizz ^ seed ^ (flame ^ flame);
        int blend;
        if ((glow ^ core) != value) {
            int twist = Integer.reverseBytes(value) ^ core;
            int spread = glow - (Integer.rotateLeft(core, seed & 0x1F) ^ twist);
            // Groups as ((value * spread) ^ (spread + flame)) ^ spread.
            blend = value * spread ^ spread + flame ^ spread;
        } else {
            blend = glow - core + glow;
        }
        int shifted = blend >> (flame & 0x1F);
        // Inside the rotation the value is shifted ^ ((flame * seed) - rotateLeft(blend, ...));
        // the rotated result is added to blend before the final xor with flame.
        return flame ^ Integer.rotateLeft(shifted ^ flame * seed - Integer.rotateLeft(blend, seed & 0x1F), 28) + blend;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints in input order, with spark and orbit
     * carried between elements; each v enters through its bit count, through orbit and through the
     * second band entry.
     */
    public int[] transformInts(int[] values) {
        int drift = seed;
        int spark = 0x3121_3E68;
        int orbit = Integer.bitCount(drift) ^ 0x3121_3E68;
        int[] out = (values == null) ? new int[0] : new int[Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // zero is always 0 because drift ^ drift cancels.
            int zero = drift ^ drift;
            int trace = orbit + (zero - (Integer.bitCount(v) ^ spark));
            int tail = spark + (spark + trace) ^ (Integer.highestOneBit(trace) ^ drift);
            int level = 2;
            do {
                // The loop runs twice, with level 2 and then 1; trace is reset to 0 only when its
                // shifted value is exactly 14, and tail ^= zero leaves tail unchanged.
                if (trace >> (level & 0x1F) != 14) {
                    tail ^= zero;
                } else {
                    trace = tail ^ tail;
                }
            } while (--level > 0);
            spark = tail - (drift + drift + tail * seed);
            orbit = trace + (trace + v + (seed + spark));
            int[] bands = { drift * spark, drift - v, zero };
            for (int j = 0; j < bands.length; j++) {
                // For each band, drift is shifted unsigned by the band's low five bits; the third
                // band is zero, so that round subtracts drift itself along with the masked term.
                spark -= ((orbit | spark) ^ orbit & 0x36B) + (drift >>> (bands[j] & 0x1F));
            }
            out[i] = Integer.rotateLeft(spark, 8) - orbit ^ drift;
        }
        return out;
    }

    /**
     * Offsets |x| and |y| by bytes derived from the state, takes their greatest common divisor
     * with Euclid's algorithm, and xors in a derived int. Widening to long before Math.abs makes
     * Integer.MIN_VALUE give 2147483648 instead of overflowing.
     */
    public long gcdMix(int x, int y) {
        int combo = x ^ y ^ seed;
        int mirror = 0x3121_3FD9;
        int split = Integer.reverse(combo) ^ 0x3121_3FD9;
        // Precedence makes this combo ^ ((0x3121_3FD9 * seed) - (lowestOneBit(seed) ^
        // 0x3121_3FD9)).
        int twist = combo ^ 0x3121_3FD9 * seed - (Integer.lowestOneBit(seed) ^ 0x3121_3FD9);
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverse(i) ^ split) > 30) {
                mirror ^= mirror >>> (mirror & 0x1F);
            } else {
                mirror += split - split;
            }
        }
        int spread = split + (seed + split ^ mirror * split);
        int fold = twist ^ Integer.rotateLeft(mirror, x & 0x1F);
        // Both operands are at least 1 because the masked byte is 0 to 255 and 1 is added, so k2
        // starts nonzero and the loop ends with k1 holding the divisor.
        long k1 = Math.abs((long) x) + (fold & 0xFF) + 1L;
        long k2 = Math.abs((long) y) + (mirror & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (k2 != 0L) {
            // For example, k1 = 5 and k2 = 7 step through (7, 5), (5, 2), (2, 1) and (1, 0),
            // leaving k1 = 1.
            long t = k1 % k2;
            k1 = k2;
            k2 = t;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative all
        // 32 high bits of the result are flipped.
        return k1 ^ (fold ^ Integer.rotateLeft(mirror, 7) ^ spread);
    }

    /**
     * Uses the same token-counting scheme as tallyKeys with a different state update: each of up
     * to 32 keys is trimmed, with null becoming "", and given a 0 to 31 hex suffix, and
     * occurrences are counted in first-seen order.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int fog = seed;
        int flare = 0x3121_3FF7;
        int spark = Integer.reverse(fog) ^ 0x3121_3FF7;
        int populate = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < populate; i++) {
            String s = keys[i];
            int sig = (s == null) ? 0 : s.hashCode();
            Integer.reverseBytes(spark);
            Integer.reverse(sig);
            Integer.rotateLeft(spark, fog & 0x1F);
            for (int j = 0; j < 3; j++) {
                // Each pass computes fog minus (fog with the 0x194 bits cleared), which leaves fog
                // & 0x194; later passes then subtract zero, so 0xFFFF, for example, ends as 0x194.
                fog -= (fog | fog) ^ fog & 0x194;
            }
            spark ^= Integer.bitCount(flare);
            int tone = fog - (flare - fog);
            flare += Integer.rotateLeft(flare, flare & 0x1F) - (spark + spark);
            // tone ^ tone is zero, so fog becomes tone + (seed ^ flare).
            fog = tone - ((tone ^ tone) - (seed ^ flare));
            String prefix = keys[i] == null ? "" : keys[i].trim();
            // The suffix is ((rotateLeft(flare, 4) - spark) ^ fog) & 0x1F.
            String composed = prefix + Integer.toHexString((Integer.rotateLeft(flare, 4) - spark ^ fog) & 0x1F);
            Integer cur = freq.get(composed);
            // A null lookup marks a new token and stores 1; this matches the getOrDefault form of
            // the other tallies because no stored count is ever null.
            freq.put(composed, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting spin from stir ^ seed; phase
     * absorbs each input byte and carries it forward, so each output byte depends on all earlier
     * input bytes.
     */
    public byte[] transformBytes(byte[] raw, int stir) {
        int spin = stir ^ seed;
        int pulse = 0x3121_3F94;
        int phase = Integer.reverseBytes(spin) ^ 0x3121_3F94;
        int totalPhases = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] outBytes = new byte[totalPhases];
        for (int i = 0; i < outBytes.length; i++) {
            byte current = raw[i];
            pulse ^= (pulse ^ seed) - (pulse - seed);
            int shift = spin - (Integer.rotateRight(pulse, spin & 0x1F) - Integer.rotateLeft(pulse, phase & 0x1F));
            int drift = shift ^ pulse - phase + Integer.rotateLeft(phase, shift & 0x1F);
            int wobble = drift + (drift - phase + (pulse + pulse) * 637);
            // The input byte is sign-extended, so 0xFF enters as -1; it reaches the output only
            // through phase, which also drives the next element's shift and drift.
            phase += (current + phase) * 963;
            spin = wobble + phase ^ ((seed | pulse) ^ pulse & 0x363);
            // The cast keeps the low 8 bits of ((rotateLeft(pulse, 10) - phase) ^ spin).
            outBytes[i] = (byte) (Integer.rotateLeft(pulse, 10) - phase ^ spin);
        }
        return outBytes;
    }

    /**
     * Produces up to 32 ints, one per input position, from glyph, loop and band, which evolve from
     * the seed from one position to the next.
     */
    public int[] mixArray(int[] values) {
        int glyph = seed;
        int loop = 0x3121_3EAE;
        int band = Integer.bitCount(glyph) ^ 0x3121_3EAE;
        int twirl = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outWaves = new int[twirl];
        for (int i = 0; i < outWaves.length; i++) {
            int current = values[i];
            int rot = loop - ((band >> (band & 0x1F)) + (band - band)) + (glyph ^ band);
            // glyph becomes 2 * glyph + seed, so glyph 3 with seed 5 becomes 11, wrapping on
            // overflow.
            glyph += seed + glyph;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds shifts band right by rot's low five bits and folds in
                // (seed | glyph) ^ (glyph & 0x187).
                band = band + ((band >> (rot & 0x1F)) - (Integer.reverseBytes(seed) ^ glyph)) + ((seed | glyph) ^ glyph & 0x187);
            }
            band = band ^ Integer.highestOneBit(seed) ^ Integer.rotateLeft(rot, glyph & 0x1F);
            loop = rot ^ seed * glyph;
            outWaves[i] = Integer.rotateLeft(loop, 8) ^ glyph ^ band;
        }
        return outWaves;
    }

    /**
     * Produces up to 32 mixed ints in input order, with tide and wave carried forward; each v
     * enters through base, lift, twist's rotation count and tide's update.
     */
    public int[] scatterInts(int[] values) {
        int tide = seed;
        int wave = 0x3121_3DB5 ^ Integer.reverseBytes(tide);
        int[] out = (values == null) ? new int[0] : new int[Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // zero is always 0, so base works out to (wave - seed) - v.
            int zero = wave ^ wave;
            int base = zero + (zero - v + (wave - seed));
            int lift;
            // The comparison is signed on the wrapped product, so any negative product also
            // selects the first branch.
            if ((wave + wave) * 685 < 28) {
                tide = base - seed + (wave - wave);
                wave = Integer.bitCount(base) ^ base;
                lift = tide - base;
            } else {
                lift = (Integer.reverseBytes(v) ^ wave) + (tide + tide);
            }
            // The shift count is (wave + lift) & 0x1F, because + binds tighter than &.
            wave = tide << (wave + lift & 0x1F);
            int twist = tide ^ Integer.rotateLeft(tide, v & 0x1F);
            tide = twist - (wave - v + Integer.rotateRight(wave, twist & 0x1F));
            out[i] = Integer.rotateLeft(base, 1) ^ tide ^ wave;
        }
        return out;
    }

    /**
     * Splits the first 64 or fewer characters, taken from last to first, into consecutive pieces
     * at points chosen by the mixed state. Joining the chunks gives that prefix reversed, so "abc"
     * can come back as ["cb", "a"]. A null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int energy = seed;
        int beat = 0x3121_4042;
        int vibe = Integer.reverseBytes(energy) ^ 0x3121_4042;
        String sample = (input == null) ? "" : input;
        int len = Math.min(sample.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index runs from len - 1 down to 0, so a 70-character input uses characters 63 to
            // 0 and drops the last six.
            char ch = sample.charAt(len - 1 - i);
            int spin = vibe + (energy << (beat & 0x1F));
            int shift = ch & 0x1F;
            vibe = spin - ((beat | spin) ^ beat & 0x24A ^ Integer.rotateRight(spin, shift));
            for (int j = 4; j > 0; j--) {
                // With int wraparound, vibe + beat equals vibe exactly when beat is 0, so the
                // first branch runs only while beat is zero.
                if (vibe + beat == vibe) {
                    energy -= beat >> shift ^ Integer.rotateLeft(beat, shift);
                } else {
                    beat += seed * energy + (energy + vibe) * 153;
                }
            }
            energy = Integer.highestOneBit(energy) ^ vibe;
            // The character is appended before the split test, so no chunk is ever empty.
            cur.append(ch);
            // a chunk ends wherever the mixed state has bit 1 clear
            if (((Integer.rotateLeft(beat, 15) ^ energy ^ vibe) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters that followed the last split point.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Splits like splitChunks, reading the first 64 or fewer characters from last to first and
     * cutting wherever bit 1 of the mixed state is clear, but with its own state update and an
     * array result.
     */
    public String[] splitSegments(String text) {
        int pulse = seed;
        int spin = 0x3121_4006;
        int trail = Integer.reverseBytes(pulse) ^ 0x3121_4006;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> segList = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tick = safe.charAt(len - 1 - i);
            int drift = spin - (Integer.rotateRight(trail, spin & 0x1F) + (trail + pulse) * 131);
            int echo = 2;
            while (echo > 0) {
                // pulse ^ pulse is zero, so both passes set pulse to drift + trail.
                pulse = drift + trail - (pulse ^ pulse);
                echo--;
            }
            pulse ^= Integer.rotateRight(pulse, pulse & 0x1F) - Integer.rotateRight(pulse, tick & 0x1F);
            trail ^= (Integer.bitCount(drift) ^ trail) - (seed + trail);
            for (int k = 2; k >= 0; k--) {
                // Parses as trail ^ (trail & 0x7B), which is trail with the bits of 0x7B cleared.
                if (((trail | trail) ^ trail & 0x7B) == k) {
                    pulse -= Integer.reverse(seed) ^ pulse;
                } else {
                    pulse ^= trail >>> (drift & 0x1F);
                }
            }
            spin = (drift + trail) * 233;
            buf.append(tick);
            // A cut happens when bit 1 of ((rotateLeft(spin, 26) + trail) ^ pulse) is 0, and the
            // segment just closed already includes the current character.
            if (((Integer.rotateLeft(spin, 26) + trail ^ pulse) & 2) == 0) {
                segList.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) segList.add(buf.toString());
        // Passing a presized array lets toArray fill it directly.
        return segList.toArray(new String[segList.size()]);
    }

    /**
     * A third splitter of the same form: it reads the first 64 or fewer characters in reverse and
     * closes a piece whenever bit 0 of the mixed state is clear.
     */
    public String[] splitPieces(String text) {
        int pulse = seed;
        int spin = 0x3121_40E7;
        int trail = Integer.reverse(pulse) ^ 0x3121_40E7;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> segList = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tick = safe.charAt(len - 1 - i);
            // Groups as ((pulse | spin) ^ (pulse & 0x1CF)) <= spin, a signed comparison.
            if (((pulse | spin) ^ pulse & 0x1CF) <= spin) {
                pulse = spin * spin ^ spin + spin;
            } else {
                trail ^= spin - spin;
            }
            // lowestOneBit(tick) isolates the character's lowest set bit, giving 1 for 'a' (97)
            // and 2 for 'b' (98).
            int drift = spin ^ (Integer.lowestOneBit(tick) ^ trail ^ Integer.rotateRight(trail, seed & 0x1F));
            trail ^= pulse + drift - (drift ^ tick);
            spin = drift + ((trail + drift) * 269 ^ (Integer.reverseBytes(trail) ^ pulse));
            buf.append(tick);
            if (((Integer.rotateLeft(spin, 28) + trail ^ pulse) & 1) == 0) {
                segList.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) segList.add(buf.toString());
        return segList.toArray(new String[segList.size()]);
    }

    /**
     * Copies every entry of source, with no size cap, into a new insertion-ordered map whose keys
     * are prefix + original key + a hex suffix from the running state. Entries follow the source
     * map's iteration order, and a null source returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int wave = seed;
        int knot = 0x3121_40E5;
        int loom = Integer.reverse(wave) ^ 0x3121_40E5;
        Map<String, String> align = new LinkedHashMap<>();
        if (source == null) return align;
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; a null
            // value likewise becomes the string "null" when it is stored.
            String k = String.valueOf(entry.getKey());
            int base = k.hashCode();
            // The xor chain collapses, since loom ^ loom and knot ^ knot cancel, leaving loom
            // equal to the key's hashCode.
            loom ^= loom ^ knot ^ (knot ^ base);
            wave += (base + wave) * 69 ^ knot - wave;
            for (int i = 0; i < 2; i++) {
                if (knot * loom < knot) {
                    loom = (loom + knot) * 807;
                } else {
                    loom ^= wave + i - knot * knot;
                }
            }
            knot -= (knot + wave) * 697;
            // toHexString prints the full 32-bit value as unsigned, in 1 to 8 lowercase digits; if
            // two entries build the same key, put keeps the later value at the earlier position.
            String key = head + k + Integer.toHexString(Integer.rotateLeft(knot, 12) + loom ^ wave);
            align.put(key, String.valueOf(entry.getValue()));
        }
        return align;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting from salt ^ seed; river, air
     * and pressure carry over, and each input byte enters only as a shift count.
     */
    public byte[] scrambleBytes(byte[] seeds, int salt) {
        int pressure = salt ^ seed;
        int river = 0x3121_3E35;
        int air = Integer.reverseBytes(pressure) ^ 0x3121_3E35;
        int globalPressure = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        byte[] mistOut = new byte[globalPressure];
        for (int i = 0; i < mistOut.length; i++) {
            byte s = seeds[i];
            // The selector groups as ((pressure | river) ^ (pressure & 0x378)) & 3; 0x378 has its
            // two low bits clear, so it equals (pressure | river) & 3.
            switch (((pressure | river) ^ pressure & 0x378) & 3) {
            case 0 -> river = air * air;
            case 1 -> river -= air * pressure + (air + pressure) * 775;
            case 2 -> pressure -= (seed + river) * 215;
            default -> air -= (river + air) * 865;
            }
            int phase = air - (Integer.lowestOneBit(seed) ^ pressure);
            // A negative byte is sign-extended before masking, so -1 shifts by 31 and 0x10 shifts
            // by 16.
            river = (river + ((pressure + river) * 679 - (phase << (s & 0x1F))) + pressure) * 849;
            air = (Integer.reverseBytes(seed) ^ phase) - phase * phase;
            mistOut[i] = (byte) (Integer.rotateLeft(river, 19) - air ^ pressure);
        }
        return mistOut;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64 values; count also enters the starting state through seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int hum = seed ^ count;
        int melody = 0x3121_4060;
        int bass = Integer.reverse(hum) ^ 0x3121_4060;
        List<Long> output = new ArrayList<Long>();
        int totalNotes = Math.min(64, Math.max(0, count));
        for (int i = 0; i < totalNotes; i++) {
            int bars = 3;
            while (bars > 0) {
                // reverseBytes(hum) ^ hum is compared as signed, so any negative result takes the
                // first branch.
                if ((Integer.reverseBytes(hum) ^ hum) <= 6) {
                    bass += (melody | hum) ^ melody & 0x38B;
                } else {
                    hum = (hum ^ bass) - (bass - hum);
                }
                bars--;
            }
            int chord;
            int beats = 4;
            do {
                chord = melody + bass;
            } while (--beats > 0);
            int step = (melody + i) * 497;
            melody += step ^ i;
            int fold = (chord | chord) ^ chord & 0x245;
            // Precedence gives step ^ ((step << (i & 0x1F)) + (step << (fold & 0x1F))).
            bass = step ^ (step << (i & 0x1F)) + (step << (fold & 0x1F));
            hum = fold + (Integer.highestOneBit(fold) ^ fold ^ bass - i);
            // The high half is ((rotateLeft(melody, 23) - bass) ^ hum) and the low half is melody
            // as unsigned 32 bits; the mask keeps a negative melody from sign-extending into the
            // high half.
            long voice = (long) (Integer.rotateLeft(melody, 23) - bass ^ hum) << 32 ^ melody & 0xFFFFFFFFL;
            output.add(voice);
        }
        return output;
    }

    /**
     * Generates min(64, max(0, n)) longs from seed ^ n; back counts down from total - 1 to 0 and
     * feeds case 0 of the switch.
     */
    public List<Long> generateLongsReversed(int n) {
        int hum = seed ^ n;
        int melody = 0x3121_3D49;
        int bass = Integer.reverse(hum) ^ 0x3121_3D49;
        List<Long> output = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int back = total - 1 - i;
            for (int bar = 3; bar >= 0; bar--) {
                // bass + bar differs from bass exactly when bar is nonzero, so bars 3, 2 and 1
                // update melody and only bar 0 takes the second branch.
                if (bass + bar != bass) {
                    melody ^= bass >>> (hum & 0x1F) ^ (Integer.reverse(hum) ^ melody);
                } else {
                    bass ^= melody - hum;
                }
            }
            melody ^= Integer.rotateLeft(bass, melody & 0x1F);
            hum = (melody + bass) * 457;
            // The selector is the low two bits of bass ^ seed; values 2 and 3 both take the
            // default branch.
            switch ((bass ^ seed) & 3) {
            case 0 -> bass -= back ^ bass;
            case 1 -> bass = hum * melody + Integer.rotateRight(hum, bass & 0x1F);
            default -> hum = seed * melody + (hum >>> (melody & 0x1F));
            }
            long voice = (long) (Integer.rotateLeft(melody, 20) - bass ^ hum) << 32 ^ melody & 0xFFFFFFFFL;
            output.add(voice);
        }
        return output;
    }

    /**
     * Hashes the first 64 or fewer characters, from first to last, under noise ^ seed; the loop
     * threads base, drift and glitch, and the fissure values pick the rotations folded into base.
     */
    public int hashString(String signal, int noise) {
        int base = noise ^ seed;
        int drift = 0x3121_4117;
        int glitch = Integer.reverseBytes(base) ^ 0x3121_4117;
        String source = (signal == null) ? "" : signal;
        int band = Math.min(source.length(), 64);
        for (int i = 0; i < band; i++) {
            char c = source.charAt(i);
            // Precedence gives base + (glitch + base + drift * base), with every step wrapping.
            int ring = base + (glitch + base + drift * base);
            drift += Integer.highestOneBit(c) ^ glitch;
            base = (ring + glitch) * 769;
            if (glitch - drift != 13) {
                base -= glitch + (base + c) * 629 ^ Integer.reverseBytes(drift);
            } else {
                Integer.reverseBytes(base);
                Integer.reverseBytes(c);
            }
            glitch = drift - c - (Integer.lowestOneBit(drift) ^ drift);
            int[] fissures = { (glitch | drift) ^ glitch & 0x273, (base | base) ^ base & 0x378, c + drift };
            for (int j = 0; j < 3; j++) {
                // base ^ (drift ^ base ^ r) reduces to drift ^ r, so after the loop base is drift
                // ^ rotateLeft(drift, (c + drift) & 0x1F), set by the last fissure.
                base ^= drift ^ base ^ Integer.rotateLeft(drift, fissures[j] & 0x1F);
            }
        }
        // Returns (rotateLeft(drift, 10) - glitch) ^ base; an empty or null signal returns the mix
        // of the starting state alone.
        return Integer.rotateLeft(drift, 10) - glitch ^ base;
    }

    /**
     * Hashes the first 64 or fewer characters from last to first under noise ^ seed, with its own
     * constant and update; each character drives ring, base and drift, and a test on crest picks
     * how settle is formed.
     */
    public int hashStringReversed(String signal, int noise) {
        int base = noise ^ seed;
        int drift = 0x3121_3D7C;
        int glitch = Integer.reverseBytes(base) ^ 0x3121_3D7C;
        String source = (signal == null) ? "" : signal;
        int band = Math.min(source.length(), 64);
        for (int i = 0; i < band; i++) {
            char c = source.charAt(band - 1 - i);
            // Groups as drift ^ ((drift + c) ^ ((glitch | base) ^ (glitch & 0x51))).
            int ring = drift ^ (drift + c ^ ((glitch | base) ^ glitch & 0x51));
            base ^= (glitch + c) * 883 + ring * ring;
            drift = (ring ^ base) - seed * glitch;
            int flipped = Integer.reverseBytes(c) ^ drift;
            int shift = c & 0x1F;
            int crest = glitch + (flipped ^ Integer.rotateLeft(drift, shift));
            int settle;
            // A signed comparison of crest, shifted by the seed's low five bits, against drift.
            if (crest >> (seed & 0x1F) >= drift) {
                base = (base ^ Integer.reverse(crest)) + (crest - c);
                settle = crest ^ ((seed | crest) ^ crest & 0x1FF);
            } else {
                settle = crest - ((drift >>> (drift & 0x1F)) - Integer.rotateRight(crest, shift));
            }
            // The unsigned shift makes glitch nonnegative unless the count is 0; a count of 4, for
            // example, drops settle's low four bits and fills with zeros.
            glitch = settle >>> (drift & 0x1F);
        }
        return Integer.rotateLeft(drift, 4) - glitch ^ base;
    }

    /**
     * Counts tokens like tallyKeys, and here the key's hashCode, taken as 0 for null, enters the
     * state through product = pulse * folk.
     */
    public Map<String, Integer> tallyHashKeys(String[] notes) {
        int pulse = seed;
        int wave = 0x3121_3E28;
        int sway = Integer.reverse(pulse) ^ 0x3121_3E28;
        int vibe = (notes == null) ? 0 : Math.min(notes.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < vibe; i++) {
            String note = notes[i];
            int folk = (note == null) ? 0 : note.hashCode();
            int riff = wave - (pulse - wave + (Integer.reverse(wave) ^ wave));
            pulse -= Integer.reverseBytes(sway) ^ riff ^ (riff ^ sway);
            int spin = seed + riff - (riff ^ Integer.reverseBytes(riff));
            int product = pulse * folk;
            int echo = sway - product;
            int shift = echo & 0x1F;
            // shift is echo's own low five bits, so for a shift of 2 or more the shifted value
            // ends in two zero bits and case 0 runs; a shift of 1 gives case 2.
            switch (echo << shift & 3) {
            case 0 -> echo -= echo * echo;
            case 1 -> echo ^= product ^ spin - echo;
            case 2 -> spin -= folk + echo - (spin + spin) * 533;
            default -> spin = Integer.rotateLeft(spin, shift);
            }
            sway = echo + (Integer.lowestOneBit(seed) ^ spin);
            wave = ((pulse | sway) ^ pulse & 0x3AB) + (sway ^ spin) + spin;
            String part = note == null ? "" : note.trim();
            // The suffix is ((rotateLeft(wave, 23) + sway) ^ pulse) & 0x1F, a value from 0 to 31
            // printed in hex.
            String token = part + Integer.toHexString((Integer.rotateLeft(wave, 23) + sway ^ pulse) & 0x1F);
            int next = freq.getOrDefault(token, 0) + 1;
            freq.put(token, next);
        }
        return freq;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, skipping null rows and reading each row from its
     * last kept column back; the high half mixes bounce, beat and groove, and the low half is
     * bounce.
     */
    public long checksumRows(int[][] grid) {
        int beat = seed;
        int bounce = 0x3121_3F9E;
        int groove = Integer.bitCount(beat) ^ 0x3121_3F9E;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int hit = grid[i][len - 1 - j];
                int drift = beat + seed + (groove + seed);
                // groove is recomputed from bounce and seed alone for each cell, replacing the
                // value that drift has just used.
                groove = (bounce ^ seed) - bounce * seed;
                beat = drift - (((groove | groove) ^ groove & 0xEF) - (bounce + seed));
                // The branch compares bounce ^ seed with the new beat; only the first branch reads
                // the cell value, through Integer.reverse(hit).
                if ((bounce ^ seed) != beat) {
                    beat += (seed | bounce) ^ bounce & 0x184 ^ (bounce + groove) * 505;
                    bounce ^= (Integer.reverse(hit) ^ bounce) + Integer.rotateLeft(beat, groove & 0x1F);
                } else {
                    groove -= Integer.highestOneBit(seed) ^ groove ^ ((bounce | groove) ^ bounce & 0x34F);
                }
            }
        }
        // The 0xFFFFFFFFL mask stops a negative bounce from sign-extending over the high half.
        return (long) (Integer.rotateLeft(bounce, 7) ^ beat ^ groove) << 32 ^ bounce & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes from twist ^ seed; swing, sky and brass
     * carry over, and each input byte only chooses the branch by being compared against swing *
     * seed.
     */
    public byte[] encodeBytes(byte[] buffer, int twist) {
        int swing = twist ^ seed;
        int sky = 0x3121_40DA;
        int brass = Integer.reverse(swing) ^ 0x3121_40DA;
        int pulse = (buffer == null) ? 0 : Math.min(buffer.length, 32);
        byte[] echo = new byte[pulse];
        for (int i = 0; i < echo.length; i++) {
            int curr = buffer[i];
            // swing - swing is zero, so swing grows by brass squared, wrapping.
            swing += brass * brass - (swing - swing);
            brass ^= sky >>> (seed & 0x1F);
            int shift = swing & 0x1F;
            sky ^= (swing << shift) - (swing + swing);
            // The byte is sign-extended into curr, so 0x80 compares as -128.
            if (swing * seed != curr) {
                // Precedence gives sky ^ (sky >>> shift), and the next line groups as (swirl &
                // 0x3A8) ^ swirl ^ ((swing | seed) ^ (swing & 0x215)).
                int swirl = sky ^ sky >>> shift;
                sky = swirl & 0x3A8 ^ (swirl | swirl) ^ ((swing | seed) ^ swing & 0x215);
            } else {
                swing ^= Integer.bitCount(brass);
            }
            echo[i] = (byte) (Integer.rotateLeft(sky, 24) ^ swing ^ brass);
        }
        return echo;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right, into a long with glow in the low
     * half; pulse and hum absorb each cell four times in the inner loop.
     */
    public long hashMatrixRows(int[][] grid) {
        int pulse = seed;
        int glow = 0x3121_3EBC;
        int hum = Integer.reverse(pulse) ^ 0x3121_3EBC;
        int bands = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < bands; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int note = grid[i][j];
                int rise = pulse * pulse ^ ((pulse | hum) ^ pulse & 0x1AC);
                // Reduces to hum = pulse ^ (hum + note), since + binds tighter than ^ and the two
                // hum terms outside the sum cancel.
                hum ^= hum ^ pulse ^ hum + note;
                // pulse - pulse is zero, so fold = rise - rise * rise.
                int fold = rise - (pulse - pulse + rise * rise);
                glow = fold - (pulse << (fold & 0x1F));
                // Groups as (glow - pulse) ^ (glow - note).
                pulse = glow - pulse ^ glow - note;
                int melody = 4;
                while (melody > 0) {
                    pulse ^= note;
                    // melody - 1 runs 3, 2, 1 and 0, so the last pass adds only -(bitCount(seed) ^
                    // pulse).
                    hum += pulse * (melody - 1) - (Integer.bitCount(seed) ^ pulse);
                    melody--;
                }
            }
        }
        return (long) (Integer.rotateLeft(glow, 7) + hum ^ pulse) << 32 ^ glow & 0xFFFFFFFFL;
    }

    /**
     * Walks the grid as hashMatrixRows does, left to right over at most 16 by 16 cells with null
     * rows skipped, but with its own state update and packing.
     */
    public long foldMatrix(int[][] grid) {
        int pulse = seed;
        int glow = 0x3121_3EE6;
        int hum = Integer.bitCount(pulse) ^ 0x3121_3EE6;
        int bands = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < bands; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int note = grid[i][j];
                // The body runs once, with round 0, so the test is pulse > 29; hum ^= pulse -
                // pulse leaves hum unchanged.
                for (int round = 0; round < 1; round++) {
                    if ((pulse ^ round) > 29) {
                        glow += glow * glow - (seed + hum);
                    } else {
                        hum ^= pulse - pulse;
                    }
                }
                int rise = glow + (Integer.reverse(pulse) ^ glow);
                // Precedence gives ((rise + note) * 803 - (reverse(pulse) ^ rise)) + rise.
                glow = (rise + note) * 803 - (Integer.reverse(pulse) ^ rise) + rise;
                int mask = hum & 0x3D9 ^ (hum | seed);
                int turned = Integer.rotateLeft(pulse, seed & 0x1F);
                int shift = note & 0x1F;
                // Groups as mask - (turned ^ (mask >>> shift)), with shift taken from the cell's
                // low five bits.
                hum = mask - (turned ^ mask >>> shift);
                int beats = 3;
                // The do-while body runs three times, with beats 3, 2 and 1.
                do {
                    pulse += (Integer.reverse(glow) ^ hum) - Integer.rotateRight(glow, shift);
                    hum += (hum + hum) * 373 + (glow + glow);
                } while (--beats > 0);
            }
        }
        return (long) (Integer.rotateLeft(glow, 26) + hum ^ pulse) << 32 ^ glow & 0xFFFFFFFFL;
    }

    /**
     * Returns prefix sums: sums[i] is the wrapping 64-bit total of the per-position hashes from 0
     * to i, so hashes 5 and 7 give {5, 12}. A null or empty input gives an empty array, and at
     * most 32 positions are summed.
     */
    public long[] cumulativeHashes(int[] nums) {
        int breeze = seed;
        int beam = 0x3121_3D75;
        int shade = Integer.reverseBytes(breeze) ^ 0x3121_3D75;
        long agg = 0;
        int total = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] sums = new long[total];
        for (int i = 0; i < sums.length; i++) {
            int cur = nums[i];
            // The selector is the low two bits of reverse(shade) ^ shade; values 2 and 3 both fall
            // to the default.
            switch ((Integer.reverse(shade) ^ shade) & 3) {
            case 0 -> beam ^= Integer.rotateRight(shade, beam & 0x1F);
            case 1 -> breeze = ((beam | beam) ^ beam & 0x111) + (breeze ^ Integer.lowestOneBit(breeze));
            default -> breeze += beam + shade;
            }
            int wobble = shade + Integer.rotateRight(beam, beam & 0x1F);
            shade = (wobble ^ wobble - seed) + Integer.rotateRight(breeze, seed & 0x1F);
            // running total of the per-element 64-bit hashes
            agg += (long) (Integer.rotateLeft(beam, 10) + shade ^ breeze) << 32 ^ beam & 0xFFFFFFFFL;
            // agg is never reset, so each entry includes all earlier ones, and long overflow wraps
            // silently.
            sums[i] = agg;
        }
        return sums;
    }

    /**
     * Generates min(64, max(0, n)) longs from seed ^ n; each step picks one of three phase
     * formulas, updates pulse and flame, and packs spark into the low half.
     */
    public List<Long> generateHashes(int n) {
        int pulse = seed ^ n;
        int spark = 0x3121_3D76;
        int flame = Integer.reverse(pulse) ^ 0x3121_3D76;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int noise = pulse - ((Integer.bitCount(flame) ^ flame) + (pulse ^ flame));
            spark -= spark * spark - ((spark | spark) ^ spark & 0x1A9);
            // 409 leaves remainder 1 modulo 4, so the selector is (flame + noise) & 3, and values
            // 2 and 3 share the default formula.
            int phase = switch ((flame + noise) * 409 & 3) {
            case 0 -> flame + (spark + flame) * 945;
            case 1 -> (spark + noise) * 867;
            default -> flame + ((spark >> (spark & 0x1F)) - (noise + spark));
            };
            int level = phase - (spark >>> (noise & 0x1F));
            pulse = noise + (spark >> (level & 0x1F) ^ ((level | spark) ^ level & 0x15D));
            // The rotation by i & 0x1F would wrap back to 0 at i = 32.
            flame = level - ((Integer.lowestOneBit(seed) ^ spark) + Integer.rotateLeft(level, i & 0x1F));
            long val = (long) (Integer.rotateLeft(spark, 20) ^ pulse ^ flame) << 32 ^ spark & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes from k ^ seed; core, lead and trail
     * carry over, and each input byte enters only as the rotation count of lead in the final core
     * update.
     */
    public byte[] mixBytes(byte[] buffer, int k) {
        int lead = k ^ seed;
        int core = 0x3121_408A;
        int trail = Integer.reverse(lead) ^ 0x3121_408A;
        int len = (buffer == null) ? 0 : Math.min(buffer.length, 32);
        byte[] outBytes = new byte[len];
        for (int i = 0; i < outBytes.length; i++) {
            byte in = buffer[i];
            Integer.rotateRight(lead, lead & 0x1F);
            int rounds = 3;
            while (rounds > 0) {
                // Each of the three passes xors core with (seed ^ core) - (trail - lead); lead and
                // trail stay fixed between passes.
                core ^= (seed ^ core) - (trail - lead);
                rounds--;
            }
            int stage = trail - ((seed + trail) * 661 + (lead - lead));
            int blend = stage - (Integer.reverseBytes(core) ^ stage ^ ((core | core) ^ core & 0x3D9));
            lead -= core >>> (core & 0x1F);
            trail = blend - (lead ^ blend);
            for (int h = 1; h > 0; h--) {
                // Runs once; a negative byte is sign-extended, so -1 rotates lead by 31.
                core = core - ((trail | core) ^ trail & 0x3A4 ^ Integer.rotateLeft(lead, in & 0x1F)) + ((seed | lead) ^ lead & 0x3AE);
            }
            outBytes[i] = (byte) (Integer.rotateLeft(core, 18) ^ lead ^ trail);
        }
        return outBytes;
    }

    /**
     * Copies every entry of source into a new insertion-ordered map keyed by prefix + key + a hex
     * suffix of the running spin, tide and loom. A null source gives an empty map, a null prefix
     * is "", and null keys or values become "null".
     */
    public Map<String, String> prefixMapEntries(Map<String, String> source, String prefix) {
        int spin = seed;
        int tide = 0x3121_3FF7;
        int loom = Integer.reverse(spin) ^ 0x3121_3FF7;
        Map<String, String> froth = new LinkedHashMap<>();
        if (source == null) return froth;
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int base = k.hashCode();
            spin += tide + loom;
            // The selector is the low two bits of highestOneBit(seed) ^ spin; values 2 and 3 take
            // the default, the only branch that uses the key's hashCode.
            switch ((Integer.highestOneBit(seed) ^ spin) & 3) {
            case 0 -> tide ^= Integer.rotateLeft(tide, loom & 0x1F);
            case 1 -> {
                int twist = tide ^ spin;
                loom -= twist + twist;
            }
            default -> spin += (base | loom) ^ loom & 0x164;
            }
            int crest = tide - (spin >>> (seed & 0x1F));
            tide = crest + (spin - loom - ((loom | crest) ^ loom & 0x76));
            // The suffix is (rotateLeft(tide, 15) + loom) ^ spin, printed as 1 to 8 hex digits.
            String key = head + k + Integer.toHexString(Integer.rotateLeft(tide, 15) + loom ^ spin);
            froth.put(key, String.valueOf(e.getValue()));
        }
        return froth;
    }

    /**
     * Produces one printable character for each of the first 64 or fewer input characters, read
     * from last to first, so output position 0 comes from input position len - 1.
     */
    public String encodeText(String input) {
        int ripple = seed;
        int flow = 0x3121_3D9F;
        int fibers = Integer.bitCount(ripple) ^ 0x3121_3D9F;
        String bits = (input == null) ? "" : input;
        int len = Math.min(bits.length(), 64);
        StringBuilder fiberized = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = bits.charAt(len - 1 - i);
            int pivot = ripple ^ ripple - fibers;
            // The three vectors are computed before the inner loop; the second uses the
            // character's low five bits as a rotation, the only point where the character enters.
            int[] vectors = { fibers >>> (fibers & 0x1F), Integer.rotateRight(fibers, ch & 0x1F), pivot >> (pivot & 0x1F) };
            for (int j = 0; j < vectors.length; j++) {
                flow ^= (vectors[j] + flow) * 257 ^ fibers - fibers;
            }
            ripple = pivot + (((seed | fibers) ^ fibers & 0xF2) + (fibers << (flow & 0x1F)));
            fibers = (fibers ^ Integer.reverseBytes(ripple)) + (flow ^ ripple);
            // printable output: 64 characters starting at the space
            fiberized.append((char) (((Integer.rotateLeft(flow, 12) + fibers ^ ripple) & 0x3F) + 32));
        }
        return fiberized.toString();
    }

    /**
     * Spreads weights over 7 bins: for each of the first 64 or fewer characters one bin gains 1 to
     * 4, so the bin total lies between the character count and four times it.
     */
    public int[] bucketCounts7(String text) {
        int ripple = seed;
        int phase = 0x3121_3E41;
        int echo = Integer.reverse(ripple) ^ 0x3121_3E41;
        String body = (text == null) ? "" : text;
        int total = Math.min(body.length(), 64);
        int[] swarm = new int[7];
        for (int i = 0; i < total; i++) {
            char tick = body.charAt(i);
            ripple -= ((phase | echo) ^ phase & 0x32D) + (Integer.reverse(ripple) ^ phase);
            int[] bands = { phase ^ phase, phase ^ echo, (ripple + echo) * 983, ripple * ripple };
            for (int j = 0; j < 4; j++) {
                ripple -= ripple << (seed & 0x1F) ^ (bands[j] ^ ripple);
            }
            int shift = echo & 0x1F;
            int lifted = ripple << shift;
            phase = (Integer.reverseBytes(echo) ^ lifted) + (echo << (lifted & 0x1F));
            switch (phase << (phase & 0x1F) & 3) {
            case 0 -> ripple += Integer.reverseBytes(phase) ^ echo ^ ((phase | ripple) ^ phase & 0x1D9);
            case 1 -> ripple = Integer.rotateRight(phase, ripple & 0x1F) + (echo - ripple);
            case 2 -> phase = (Integer.bitCount(tick) ^ echo) - (seed + phase) * 439 ^ phase;
            case 3 -> phase = shift ^ (echo | echo) ^ (tick ^ echo);
            default -> phase += Integer.highestOneBit(seed) ^ phase;
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so % 7 gives 0 to 6 and never a
            // negative index; -1 masks to 2147483647, which lands in slot 1.
            int slot = ((Integer.rotateLeft(phase, 15) + echo ^ ripple) & 0x7FFFFFFF) % 7;
            // echo & 3 is 0 to 3, so each character adds 1 to 4.
            swarm[slot] += (echo & 3) + 1;
        }
        return swarm;
    }

    /**
     * Uses the same weighting scheme with 4 bins, reading the characters from last to first.
     */
    public int[] bucketCounts4(String text) {
        int ripple = seed;
        int phase = 0x3121_3FF0;
        int echo = Integer.bitCount(ripple) ^ 0x3121_3FF0;
        String bank = (text == null) ? "" : text;
        int limit = Math.min(bank.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char ping = bank.charAt(limit - 1 - i);
            int scaled = (seed + echo) * 535;
            int shift = ping & 0x1F;
            phase -= scaled ^ echo >> shift;
            ripple = Integer.rotateLeft(phase, shift) - (ripple + phase) * 315;
            int blend = echo + (ripple ^ echo);
            echo = blend + (Integer.bitCount(seed) ^ blend);
            Integer.rotateRight(echo, echo & 0x1F);
            for (int j = 0; j < 2; j++) {
                echo += (Integer.lowestOneBit(ripple) ^ echo) + (ripple - seed);
            }
            // For 4 bins, the masked modulus keeps the low two bits; -1 masks to 2147483647 and
            // goes to bin 3.
            bins[((Integer.rotateLeft(phase, 2) ^ ripple ^ echo) & 0x7FFFFFFF) % 4] += (echo & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same weighting scheme with 5 bins, reading the characters from last to first.
     */
    public int[] bucketCounts5(String text) {
        int ripple = seed;
        int phase = 0x3121_3D89;
        int echo = Integer.reverse(ripple) ^ 0x3121_3D89;
        String bank = (text == null) ? "" : text;
        int idx = Math.min(bank.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < idx; i++) {
            char ping = bank.charAt(idx - 1 - i);
            int step;
            // Compares the state with the character as an int; 'A' matches only when
            // lowestOneBit(seed) ^ ripple is 65.
            if ((Integer.lowestOneBit(seed) ^ ripple) == ping) {
                echo += phase - ripple;
                step = Integer.reverse(echo) ^ ripple;
            } else {
                step = (Integer.bitCount(ripple) ^ echo) - (Integer.reverse(ripple) ^ ripple);
            }
            ripple += step;
            for (int j = 0; j < 4; j++) {
                int swell = echo + ((ripple + ripple) * 219 ^ echo + echo);
                echo = swell ^ swell - swell;
            }
            int turned = Integer.rotateLeft(echo, echo & 0x1F);
            int crest = (phase ^ Integer.bitCount(echo) ^ turned) - (ripple ^ echo);
            phase = crest - seed + ((echo | crest) ^ echo & 0x31F);
            // -1 masks to 2147483647, and 2147483647 % 5 is 2.
            int slot = ((Integer.rotateLeft(phase, 28) ^ ripple ^ echo) & 0x7FFFFFFF) % 5;
            bins[slot] += (echo & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same weighting scheme with 16 bins, reading the characters from first to last.
     */
    public int[] bucketCounts16(String text) {
        int ripple = seed;
        int echo = Integer.bitCount(ripple) ^ 0x3121_3F4B;
        String bank = text == null ? "" : text;
        int limit = Math.min(bank.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char ping = bank.charAt(i);
            int phase = ripple ^ (ripple + seed) * 431 - (Integer.reverseBytes(seed) ^ echo);
            switch ((echo ^ 0x3121_3F4B) & 3) {
            case 0 -> echo ^= echo - phase + (0x3121_3F4B >> (seed & 0x1F));
            case 1 -> phase = 0x3121_3F4B * echo;
            default -> echo -= (0x3121_3F4B >> (echo & 0x1F)) - (phase ^ echo);
            }
            int surge = phase ^ (echo << (echo & 0x1F)) + (phase + ping) * 157;
            echo ^= Integer.rotateRight(echo, ping & 0x1F);
            int crest = surge ^ Integer.rotateRight(echo, seed & 0x1F);
            ripple = crest - ((echo ^ crest) + (ping + echo));
            // Precedence gives ((rotateLeft(0x3121_3F4B, 22) + echo) ^ ripple) & 0x7FFFFFFF; % 16
            // then keeps the low four bits, so -1 lands in bin 15.
            bins[((Integer.rotateLeft(0x3121_3F4B, 22) + echo ^ ripple) & 0x7FFFFFFF) % 16] += (echo & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives an int from seedIn by first passing it through scrambleInt of a new HashMixer4, then
     * folding that result with the seed and a fixed constant through stress, tilt and roll.
     */
    public int computeSeed(int seedIn) {
        int lang = new HashMixer4().scrambleInt(seedIn);
        int tone = seed ^ lang;
        int stress = Integer.reverse(tone) ^ 0x3121_401B;
        Integer.reverseBytes(tone);
        int tilt = ((0x3121_401B | seed) ^ 3) + (0x3121_401B + lang) * 729;
        // Groups as tilt + ((lang ^ tilt) + rotateLeft(stress, seed & 0x1F)).
        int roll = tilt + ((lang ^ tilt) + Integer.rotateLeft(stress, seed & 0x1F));
        Integer.rotateLeft(roll, seed & 0x1F);
        for (int i = 0; i < 2; i++) {
            // roll does not change inside the loop, so the two passes add the same amount to
            // stress twice.
            stress += (Integer.reverseBytes(0x3121_401B) ^ roll) - seed * 0x3121_401B;
        }
        return Integer.rotateLeft(0x3121_401B, 6) ^ roll ^ stress;
    }
}
