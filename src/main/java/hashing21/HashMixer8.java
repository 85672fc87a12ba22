/*
 * Deterministic mixing helpers that turn ints, int pairs, long and int arrays, small matrices,
 * bytes, strings and string maps into hashes, hashed arrays, printable text, split pieces, buckets
 * or rekeyed maps. Each method copies seed, often XORed with an argument or with seedValue, and
 * fixed constants into int locals. It advances those locals once per element with shifts,
 * rotations, XORs and wrapping multiplies, and forms its result from a final rotate-and-XOR of
 * them. No method writes a field; the only instance state they read is seed, so calls need no
 * particular order. hashWithHelper is the one method that hands a step to HashMixer4.
 */
package hashing21;

import app.hash32.HashMixer4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, byte, string and collection mixing routines driven by a mutable seed.
 * Array inputs are capped at 32 elements (16 per matrix dimension) and strings at 64 characters.
 */
public final class HashMixer8 {
    /**
     * Every method reads this value and none assigns it, so changing it changes the results of all
     * of them; a fresh instance always starts from the same initial value.
     */
    public int seed = 260620;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public HashMixer8() {
        salt = 585937395L;
    }

    /**
     * Derives core, phase and twist from the pair and seed, then returns the greatest common
     * divisor of two positive operands built from the absolute values of left and right, XORed
     * with a mask of those three values.
     */
    public long remainderHash(int left, int right) {
        int blend = left ^ right ^ seed;
        int phase = Integer.bitCount(blend) ^ 0x22ecb28e;
        int shell = blend + (585937550 - left ^ phase * 585937550);
        int core = shell + ((585937550 >>> (seed & 0x1f)) - ((0x22ecb28e | shell) ^ 8));

        // Three rounds; each round picks one of two formulas for phase based on phase's current
        // value, while core stays fixed.
        for (int round = 0; round < 3; round++) {
            if (585937550 - phase != 27) {
                phase ^= seed * 585937550 ^ 585937550 + core;
            } else {
                phase = phase & 0x28a ^ (seed | phase);
            }
        }

        int twist = phase * core;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 puts each operand between 1 and 2147483904, so the remainder loop never
        // starts with a zero divisor.
        long first = Math.abs((long) left) + (core & 0xff) + 1L;
        long second = Math.abs((long) right) + (twist & 0xff) + 1L;

        // Euclid's algorithm on the two derived operands
        while (true) {
            // Trace with operands 12 and 8: the remainders are 4 and then 0, so previous holds 4
            // when first reaches 0, and 4 is XORed with the mask. The int mask is sign-extended,
            // so a negative mask also flips all upper 32 bits of the result.
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (core ^ Integer.rotateLeft(twist, 4) ^ phase);
            }
            second = previous % first;
        }
    }

    /**
     * Folds both arguments and seed into veil, builds shell from veil with a self-dependent left
     * shift, and runs drift through four rounds before combining the three values.
     */
    public int mixPair(int left, int right) {
        int veil = right ^ left ^ seed;
        Integer.reverseBytes(veil);
        int drift = 585937566;
        int echo = 585937566 + veil;
        // The shift distance comes from echo's own low five bits, so it ranges from 0 to 31.
        int shell = echo + (echo << (echo & 0x1f));
        Integer.rotateRight(shell, veil & 0x1f);
        Integer.reverseBytes(left);

        // drift starts from a constant and mixes in only seed, so after these four rounds it is
        // the same for every pair of arguments.
        for (int round = 0; round < 4; round++) {
            drift ^= seed + drift;
        }

        // Because + and - bind tighter than ^, this groups as (rotateLeft(drift, 15) + shell) ^
        // (veil - (shell + drift)).
        return Integer.rotateLeft(drift, 15) + shell ^ veil - (shell + drift);
    }

    /**
     * Mixes the pair through orbit and blend in a single round, then derives shell, phase and core
     * from them; left enters through both blend and the scaled product in the round.
     */
    public int scramble(int left, int right) {
        int blend = right ^ left ^ seed;
        int bitCount = Integer.bitCount(blend);
        int core = 585938193;
        int orbit = bitCount ^ 0x22ecb511;

        // Runs exactly once, and the order matters: orbit's update reads the blend value that was
        // just changed.
        for (int round = 0; round < 1; round++) {
            blend -= (585938193 >> (orbit & 0x1f)) - (585938193 + left) * 659;
            orbit -= 585938193 - orbit + (seed ^ blend);
        }

        int shell = blend + (Integer.rotateLeft(585938193, orbit & 0x1f) - (Integer.reverseBytes(blend) ^ 0x22ecb511));
        int phase = (Integer.highestOneBit(seed) ^ shell) - (orbit >> (shell & 0x1f)) + orbit * orbit;

        // orbit does not change inside this loop, and (orbit | orbit) ^ orbit & 0x10b reduces to
        // orbit with the 0x10b bits cleared, so core grows by twice that amount.
        for (int round = 0; round < 2; round++) {
            core += (orbit | orbit) ^ orbit & 0x10b;
        }

        int pulse = orbit + seed;
        // pulse joins the final orbit with seed, so seed reaches the result along three separate
        // paths.
        return phase ^ Integer.rotateLeft(core + ((core + core) * 435 ^ phase + phase), 2) ^ pulse;
    }

    /**
     * Maps each processed character to exactly one output character, so the output is as long as
     * the processed prefix; null or empty text gives an empty string. drift and core carry over
     * from one character to the next, so changing an early character can change every later output
     * character.
     */
    public String hashToText(String text) {
        int drift = seed;
        int core = 0x22ecb37f ^ Integer.reverse(drift);
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            // This is the only step where the character enters the state.
            int delta = (Integer.reverseBytes(core) ^ core) - (symbol + core);
            drift ^= (seed | drift) ^ drift & 0xae ^ delta * drift;
            // core ^ core ^ core equals core, so after the compound assignment core becomes
            // rotateLeft(drift, oldCore & 0x1f); the earlier core survives only as the rotation
            // distance.
            core ^= core ^ core ^ Integer.rotateLeft(drift, core & 0x1f);
            int mixed = (delta | drift) ^ delta & 0x158;

            // The selector is masked to the range 0 through 3, so one of the four numbered cases
            // runs for each character.
            switch ((Integer.reverse(mixed) ^ core) & 3) {
                case 0:
                    core ^= mixed >>> (drift & 0x1f);
                    break;
                case 1:
                    core += mixed >>> (core & 0x1f);
                    break;
                case 2:
                    // mixed - mixed is zero, so this XORs mixed with the negation of drift * core.
                    mixed ^= mixed - mixed - drift * core;
                    break;
                case 3:
                    drift -= drift + drift - (seed + drift) * 111;
                    break;
                default:
                    mixed -= drift - mixed - Integer.rotateLeft(core, mixed & 0x1f);
            }

            // The low six bits are offset by 32, so every emitted character has a code from 32
            // (space) to 95 (underscore). Because mixed - (mixed - drift) equals drift, mixed
            // affects the character only through the switch above.
            builder.append((char) (((Integer.rotateLeft(mixed - (mixed - drift), 8) ^ drift ^ core) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Cuts the processed prefix into consecutive pieces, closing a piece after a character
     * whenever a state test passes. Joining the returned pieces in order gives back that prefix,
     * no piece is empty, and null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int rotor = 585937999;
        int core = bitCount ^ 0x22ecb44f;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            // core is recomputed from rotor and its own square before the character is read, so
            // each core value depends only on seed and the earlier characters.
            core = (rotor + core) * 783 - core * core;
            // core - core is zero, so delta is core ^ symbol.
            int delta = (core ^ symbol) - (core - core);

            // Multiplication binds tighter than &, so the lane is the low two bits of core
            // squared.
            switch (core * core & 3) {
                case 0:
                    // delta -= delta + drift leaves delta equal to -drift.
                    delta -= delta + drift;
                    break;
                case 1:
                    drift -= Integer.reverseBytes(delta) ^ core;
                    break;
                case 2:
                    drift += delta ^ core;
                    break;
                case 3:
                    core = (delta + symbol) * 661;
                    break;
                default:
                    core = Integer.highestOneBit(seed) ^ core;
            }

            rotor = delta - (drift ^ symbol);
            builder.append(symbol);

            // A piece closes only when bits 1 and 2 of the test value are both clear; the
            // character has already been appended, so it becomes the last character of that piece.
            if (((Integer.rotateLeft(rotor, 15) + core ^ drift) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the trailing characters that never met the cut test, so no processed character
        // is dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        return chunks;
    }

    /**
     * Steps a state machine once per position and records the index whenever the state's test
     * value equals target. Later matches overwrite earlier ones, so the last such index is
     * returned, and -1 if there is none or values is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int blend = seed ^ target;
        int reverseBytes = Integer.reverseBytes(blend);
        int drift = 585938259;
        int core = reverseBytes ^ 0x22ecb553;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int index = 0; index < total; index++) {
            int current = values[index];
            int shift = core + ((core >>> (core & 0x1f)) - (blend + seed));
            // blend & 0x268 ^ (blend | blend) is blend with the 0x268 bits cleared, because blend
            // | blend is blend and x ^ (x & m) removes the bits of m.
            blend = Integer.rotateLeft((blend & 0x268 ^ (blend | blend)) + ((shift | seed) ^ shift & 0x292), shift & 0x1f);
            int mixed;

            // The comparison is signed, so any negative seed ^ blend also takes the first path.
            if ((seed ^ blend) <= 25) {
                drift += blend + shift;
                mixed = drift ^ blend;
            } else {
                mixed = (drift + drift) * 745 - Integer.rotateLeft(shift, blend & 0x1f);
            }

            int folded = shift ^ mixed;
            // (drift | drift) ^ drift & 0x1e9 is drift with the 0x1e9 bits cleared.
            core = folded - (Integer.rotateLeft(folded, drift & 0x1f) ^ ((drift | drift) ^ drift & 0x1e9));

            if ((Integer.rotateLeft(drift, 27) - core ^ blend) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Folds value and seed into lead, core and phase through one equality branch and a two-pass
     * loop, then mixes in middle and tail to form the result.
     */
    public int dalbeTia(int value) {
        int drift = seed ^ value;
        int core = 0x22ecb342 ^ Integer.bitCount(drift);
        int phase = seed + drift;
        int lead;

        // When the rotated core equals phase, lead is a signed shift of phase and core is rebuilt;
        // otherwise lead is phase shifted unsigned by drift's low five bits and core keeps its
        // value.
        if (Integer.rotateLeft(core, core & 0x1f) == phase) {
            lead = phase >> (seed & 0x1f);
            core = phase - core ^ core - value;
        } else {
            lead = phase >>> (drift & 0x1f);
        }

        int wave = 2;

        // The do-while runs exactly twice, as wave counts 2 and then 1.
        do {
            if ((phase + core) * 129 > phase) {
                lead ^= lead + core + (phase - lead);
            } else {
                phase -= Integer.reverseBytes(lead) ^ lead;
            }
        } while (--wave > 0);

        int middle = phase + (seed * core ^ Integer.rotateLeft(phase, value & 0x1f));
        int tail = core - (seed ^ lead);
        // By precedence this is lead ^ (lead - tail + (tail - value)) ^ rotation ^ tail, and the
        // middle term reduces to lead - value in wrapping arithmetic.
        return lead ^ lead - tail + (tail - value) ^ Integer.rotateLeft(core >> (middle & 0x1f) ^ (middle ^ core), 20) ^ tail;
    }

    /**
     * Folds up to 32 longs into drift, pulse and phase and packs them into one long; null or empty
     * input returns the packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int pulse = 585938271;
        int phase = bitCount ^ 0x22ecb55f;
        int total = values == null ? 0 : Math.min(values.length, 32);

        // Walks the values from last to first
        for (int index = 0; index < total; index++) {
            // total - 1 - index counts from total - 1 down to 0, so with more than 32 values the
            // first 32 are used, starting from the element at index 31.
            long current = values[total - 1 - index];
            // >>> binds tighter than ^, so this is current ^ (current >>> 32) narrowed to int,
            // which lets both halves of each long affect the state.
            int lower = (int) (current ^ current >>> 32);
            int blend = drift ^ (pulse * seed ^ phase * pulse);
            int echo = blend - Integer.rotateLeft(blend, seed & 0x1f);
            int probe = phase + lower;

            // The product can wrap, so the branch follows the signed 32-bit result.
            if (probe * 773 < echo) {
                echo += Integer.rotateLeft(phase, phase & 0x1f) ^ phase - phase;
                pulse -= probe * 93 ^ Integer.rotateLeft(echo, seed & 0x1f);
            } else {
                phase = Integer.lowestOneBit(lower) ^ echo ^ ((seed | pulse) ^ pulse & 0x188);
            }

            int glow = (lower | echo) ^ echo & 0x17c;
            // (lower | echo) ^ echo & 0x17c parses as (lower | echo) ^ (echo & 0x17c).
            drift = Integer.rotateLeft(echo, echo & 0x1f) ^ glow;
        }

        // Casting before the shift puts the int in parentheses into the high word. pulse &
        // 0xffffffffL zero-extends pulse, so the low word holds pulse's bits and sign extension
        // cannot overwrite the high word.
        return (long) (Integer.rotateLeft(pulse, 12) ^ drift ^ phase) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Walks a possibly jagged matrix row by row. Null rows are skipped, each row is read up to 16
     * columns regardless of other rows' widths, and each cell updates pulse, drift and phase in
     * turn.
     */
    public long foldMatrix(int[][] matrix) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int phase = 585938262;
        int pulse = reverse ^ 0x22ecb556;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] rowValues = matrix[row];

            if (rowValues != null) {
                int width = Math.min(rowValues.length, 16);

                for (int column = 0; column < width; column++) {
                    int value = matrix[row][column];

                    // These two rounds of pulse updates read only the state, not the cell value.
                    for (int round = 0; round < 2; round++) {
                        int mixed = pulse ^ drift - phase - (pulse & 0xbd ^ (seed | pulse));
                        pulse = mixed - (phase * mixed ^ (drift + phase) * 213);
                    }

                    int shifted = phase ^ phase >> (drift & 0x1f);

                    // The comparison is signed, so a negative rotation takes the else branch.
                    if (Integer.rotateRight(drift, seed & 0x1f) >= 13) {
                        int mixed = ((pulse | value) ^ pulse & 6) - (pulse ^ value);
                        pulse = (drift << (mixed & 0x1f)) + mixed;
                    } else {
                        drift ^= pulse ^ shifted ^ (shifted + shifted) * 101;
                    }

                    phase = shifted + ((shifted | shifted) ^ shifted & 0x1ed);
                    // With seed 0 the product vanishes, and drift keeps only the bits from (pulse
                    // | value) ^ (pulse & 0x10c).
                    drift = drift * seed ^ ((pulse | value) ^ pulse & 0x10c);
                    pulse -= (drift + pulse) * 557;
                }
            }
        }

        // Packed as in foldLongs: the high word is the int in parentheses and the low word is
        // phase zero-extended.
        return (long) (Integer.rotateLeft(phase, 2) + pulse ^ drift) << 32 ^ phase & 0xffffffffL;
    }

    /**
     * Returns the last index whose test value equals target, or -1. Each value feeds drift and
     * blend, so whether a later index matches depends on all earlier values.
     */
    public int findLastMatch(int[] values, int target) {
        int blend = seed ^ target;
        int reverse = Integer.reverse(blend);
        int drift = 585937764;
        int phase = reverse ^ 0x22ecb364;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int index = 0; index < total; index++) {
            int value = values[index];
            // drift - drift is zero, and precedence groups the rest as (phase * phase + (phase ^
            // blend)) ^ (blend * drift).
            drift = phase * phase + (phase ^ blend) ^ blend * drift + (drift - drift);

            // (drift ^ blend) == blend holds exactly when drift is 0.
            if ((drift ^ blend) == blend) {
                blend = Integer.rotateRight(drift, blend & 0x1f) ^ (drift ^ phase);
                // blend ^ blend is zero, so drift drops by phase + value.
                drift -= phase + value - (blend ^ blend);
            } else {
                phase = drift >> (blend & 0x1f);
            }

            phase ^= (phase ^ seed) - ((blend | phase) ^ blend & 0x3b8);
            // Folds value into blend, scaled by 365 together with the phase just updated.
            blend = (blend & 0x2f9 ^ (blend | blend) ^ (value + phase) * 365) + ((drift | seed) ^ drift & 0x209);

            if ((Integer.rotateLeft(drift, 2) + phase ^ blend) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Pre-mixes value with a new HashMixer4 built on every call, then folds that result with seed
     * through a four-pass loop; no helper instance is kept between calls.
     */
    public int hashWithHelper(int value) {
        HashMixer4 helper = new HashMixer4();
        int mixed = helper.mixInt(value);
        int blend = seed ^ mixed;
        int shell = Integer.bitCount(blend) ^ 0x22ecb34e;
        int pulse = blend + ((585937742 + mixed) * 487 + (585937742 << (blend & 0x1f)));
        int ripple = shell >> (mixed & 0x1f);
        int ring = 4;

        // Runs four times as ring counts from 4 down to 1. shell changes only in the first branch,
        // so once the test fails it fails on every remaining pass.
        do {
            if ((seed ^ shell) == 26) {
                shell += Integer.rotateLeft(ripple, shell & 0x1f) ^ (Integer.highestOneBit(seed) ^ pulse);
            } else {
                pulse = (pulse ^ Integer.highestOneBit(shell)) + (ripple - shell);
            }
        } while (--ring > 0);

        int tail = ripple - ((ripple ^ seed) + ((seed | pulse) ^ pulse & 0x143)) + (pulse + mixed) * 343;
        // Groups as (rotateLeft(tail, 28) - shell) ^ (pulse + (tail - mixed)).
        return Integer.rotateLeft(tail, 28) - shell ^ pulse + (tail - mixed);
    }

    /**
     * Produces one output byte per input byte from a state seeded by seedValue ^ seed. Each byte's
     * state depends on all earlier bytes, so changing one byte can alter its own position and
     * every later one.
     */
    public byte[] transformBytes(byte[] data, int seedValue) {
        int drift = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int phase = 585937821;
        int shell = reverseBytes ^ 0x22ecb39d;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[span];

        for (int index = 0; index < span; index++) {
            byte current = data[index];

            // Two passes, with step 1 and then 0; step is read only in the else branch.
            for (int step = 1; step >= 0; step--) {
                if (Integer.rotateRight(shell, drift & 0x1f) != phase) {
                    shell -= (Integer.highestOneBit(seed) ^ drift) - (drift - drift);
                } else {
                    drift ^= (phase | step) ^ phase & 0x297 ^ phase >>> (phase & 0x1f);
                }
            }

            // Java widens the byte with sign extension. A negative byte keeps its low five bits
            // here, but its sign bits carry into reverseBytes below.
            int offset = current & 0x1f;
            int twist = shell + (phase + shell - (drift << offset));
            // The shift distance is seed's low five bits; when those bits are zero, drift is added
            // unshifted.
            phase -= (Integer.reverseBytes(current) ^ phase) + (drift << (seed & 0x1f));
            int probe = Integer.rotateRight(phase, offset) ^ phase >> offset;

            // current is compared as a signed byte, from -128 to 127.
            if (probe + seed > current) {
                phase = probe - twist ^ twist - seed;
                shell = (phase | phase) ^ phase & 0xe1;
            } else {
                shell = twist + Integer.rotateLeft(twist, seed & 0x1f);
            }

            drift = probe - (Integer.lowestOneBit(phase) ^ shell ^ Integer.rotateRight(shell, phase & 0x1f));
            // The cast keeps only the low eight bits of the mixed int.
            output[index] = (byte) (Integer.rotateLeft(phase, 10) ^ drift ^ shell);
        }

        return output;
    }

    /**
     * Fills an array the length of the capped input byte by byte from rotor, phase and shift;
     * shift is seedValue ^ seed and stays fixed for the whole loop.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int shift = seedValue ^ seed;
        int reverse = Integer.reverse(shift);
        int rotor = 585938183;
        int phase = reverse ^ 0x22ecb507;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[span];

        for (int index = 0; index < span; index++) {
            byte current = data[index];

            for (int round = 0; round < 2; round++) {
                rotor ^= Integer.bitCount(shift);
            }

            // The additions and the multiply wrap in 32 bits; only the low byte of the final value
            // is stored.
            int pulse = phase + (rotor + rotor + (shift + shift) * 627);
            int mixed = rotor ^ pulse * shift;
            phase = pulse - (pulse ^ shift ^ shift + mixed);
            rotor = (Integer.reverse(mixed) ^ shift) - (mixed ^ phase);
            // Groups as (rotateLeft(rotor, 9) + phase) ^ shift before the cast to byte.
            output[index] = (byte) (Integer.rotateLeft(rotor, 9) + phase ^ shift);
        }

        return output;
    }

    /**
     * Distributes values into buckets keyed 0, 1 and 2, which the TreeMap returns in ascending key
     * order; only keys that received a value appear, and each list keeps input order. The stored
     * number is current ^ phase, using phase after this step's update, not the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int rotor = 585937769;
        int phase = reverseBytes ^ 0x22ecb369;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int index = 0; index < total; index++) {
            int current = values[index];

            // (phase - seed) & 3 selects a lane: 0 leaves rotor alone, 1 mixes drift into rotor,
            // and 2 or 3 fall to the default.
            switch (phase - seed & 3) {
                case 0:
                    break;
                case 1:
                    rotor ^= (drift + drift) * 73;
                    break;
                default:
                    Integer.highestOneBit(seed);
            }

            // phase ^ phase is zero, so overlap starts at 0 for every value.
            int overlap = phase ^ phase;

            // Three passes with step 2, 1 and 0. In the else branch step scales overlap, so on the
            // last pass rotor drops by rotor * rotor alone.
            for (int step = 2; step >= 0; step--) {
                if (phase + rotor <= overlap) {
                    overlap -= Integer.highestOneBit(seed) ^ rotor;
                } else {
                    rotor -= rotor * rotor - overlap * step;
                }
            }

            int shell = overlap - ((phase >>> (seed & 0x1f)) - phase * phase);
            // phase -= phase + current + rotor * current leaves phase equal to -(current + rotor *
            // current).
            phase -= phase + current + rotor * current;
            drift = shell + Integer.rotateLeft(rotor, seed & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0, 1 or 2; a negative int
            // would instead give -2 to 0.
            int key = ((Integer.rotateLeft(rotor, 29) + phase ^ drift) & 0x7fffffff) % 3;
            List<Integer> pool = buckets.get(key);

            // A list is created the first time its key is used, so empty buckets never appear.
            if (pool == null) {
                pool = new ArrayList<>();
                buckets.put(key, pool);
            }

            pool.add(current ^ phase);
        }

        return buckets;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order, keyed by prefix, then
     * the original key, then a hex state that depends on all earlier entries. A null map gives an
     * empty map, a null prefix counts as empty, and String.valueOf turns null keys or values into
     * the text null. If two new keys coincide, the later value is kept.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int rotor = 585938306;
        int phase = reverse ^ 0x22ecb582;
        Map<String, String> output = new LinkedHashMap<>();

        if (input == null) {
            return output;
        }

        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mixed = ((rotor + phase) * 13 ^ seed + phase) - Integer.rotateRight(drift, drift & 0x1f);
            int shell = drift + (Integer.highestOneBit(phase) ^ phase ^ (mixed + drift) * 53);
            drift = (mixed + phase) * 991 + (shell & 0x83 ^ (shell | code));
            rotor = mixed ^ ((phase + code) * 453 ^ phase - code);
            // Four passes, as ring counts down from 4.
            int ring = 4;

            do {
                // rotor + drift < drift compares after 32-bit wrapping, so the result depends on
                // overflow as well as on rotor's sign.
                if (rotor + drift < drift) {
                    drift += (drift >>> (rotor & 0x1f)) - phase * code;
                } else {
                    phase += (phase | drift) ^ phase & 0x206 ^ Integer.rotateRight(phase, rotor & 0x1f);
                }
            } while (--ring > 0);

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters long and its length differs between entries.
            String state = Integer.toHexString(Integer.rotateLeft(rotor, 25) + phase ^ drift);
            String next = String.valueOf(entry.getValue());
            output.put(tag + key + state, next);
        }

        return output;
    }

    /**
     * Splits the processed prefix into pieces returned as an array, closing a piece when bit 2 of
     * the state test is clear; joined in order, the pieces rebuild that prefix.
     */
    public String[] splitWords(String text) {
        int drift = seed;
        Integer.bitCount(drift);
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int phase = 585937426;

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            int head = Integer.rotateLeft(phase, drift & 0x1f) + (Integer.reverse(drift) ^ phase);

            // Runs once with step 0, so the test is head * phase != 0, and the else branch adds
            // phase >> 0, which doubles phase.
            for (int step = 0; step < 1; step++) {
                if (head * phase != step) {
                    drift = Integer.rotateLeft(head, seed & 0x1f);
                } else {
                    phase += phase >> (step & 0x1f);
                }
            }

            int trail = phase - (head & 0xdc ^ (head | drift) ^ phase - phase);
            int probe = trail << (trail & 0x1f);
            int fence = 2;

            // Two passes with offsets 2 and then 1; each pass either grows probe or resets trail
            // from drift.
            do {
                int offset = fence & 0x1f;

                if (Integer.rotateLeft(probe, offset) >= drift) {
                    probe += (probe ^ seed) + (drift << (seed & 0x1f));
                } else {
                    trail = drift >> offset;
                }
            } while (--fence > 0);

            phase = trail ^ trail >> (drift & 0x1f);
            int noise = probe + ((phase + drift) * 613 ^ (seed + phase) * 491);
            builder.append(symbol);

            if (((Integer.rotateLeft(phase, 24) ^ drift ^ noise) & 4) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            words.add(builder.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Derives blend and tail from the pair, chooses recoil with a sign test, then folds four
     * derived terms into wave to form the result.
     */
    public int combine(int left, int right) {
        int blend = Integer.bitCount(right ^ left ^ seed) ^ 0x22ecb31d;
        // blend is a bit count XORed with a constant, so it depends only on how many bits of right
        // ^ left ^ seed are set; left enters again through the rotation distance.
        int tail = 585937693 - (seed - Integer.rotateRight(blend, left & 0x1f));
        int recoil;

        // Parses as ((blend | tail) ^ (blend & 0x281)) <= 0. The first branch runs when that value
        // is zero or negative, and it then sets tail to 0.
        if (((blend | tail) ^ blend & 0x281) <= 0) {
            recoil = blend ^ Integer.rotateLeft(tail, blend & 0x1f);
            tail ^= tail;
        } else {
            recoil = blend - (tail - left);
        }

        int[] terms = new int[4];
        int spin = recoil & 0x1f;
        int sum = tail - (recoil >>> spin);
        terms[0] = recoil ^ sum;
        terms[1] = (left + recoil) * 499;
        terms[2] = (seed + recoil) * 63;
        terms[3] = Integer.rotateRight(sum, spin);
        int wave = 0;

        // Each pass feeds the previous wave back in, so the order of the terms matters.
        // highestOneBit(wave) is 0 on the first pass because wave starts at 0.
        for (int scan = 0; scan < 4; scan++) {
            wave += ((terms[scan] | wave) ^ wave & 0x37f) - (Integer.highestOneBit(wave) ^ recoil);
        }

        // Groups as (rotateLeft(sum, 8) + recoil) ^ wave.
        return Integer.rotateLeft(sum, 8) + recoil ^ wave;
    }

    /**
     * Rekeys entries the same way as rekeyMap, with the same null handling and ordering. The
     * per-entry state advances through signal, drift and phase, and each key's hashCode (stamp)
     * also chooses one of three formulas for next.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int signal = 585937509;
        int phase = bitCount ^ 0x22ecb265;
        Map<String, String> output = new LinkedHashMap<>();

        if (input == null) {
            return output;
        }

        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int stamp = key.hashCode();
            // These two values are fed into signal below; phase | phase is phase, so the second
            // value is phase with the 0x126 bits cleared.
            int[] cache = {phase >>> (signal & 0x1f), (phase | phase) ^ phase & 0x126};

            for (int cursor = 0; cursor < 2; cursor++) {
                signal += cache[cursor] * phase ^ phase - seed;
            }

            // Subtraction binds tighter than &, so lane is (phase - stamp) & 3, from 0 to 3; lanes
            // 2 and 3 share the inner else.
            int lane = phase - stamp & 3;
            int next;

            if (lane != 0) {
                if (lane == 1) {
                    next = signal + ((Integer.reverseBytes(signal) ^ phase) - drift * signal);
                } else {
                    // phase - phase is zero, so offset is highestOneBit(seed) ^ signal.
                    int offset = phase - phase ^ (Integer.highestOneBit(seed) ^ signal);
                    next = signal - offset;
                }
            } else {
                // drift - drift is zero, so offset is (signal + phase) * 411.
                int offset = (signal + phase) * 411 - (drift - drift);
                next = signal - offset;
            }

            signal = next + (phase - drift);
            // The whole bracket is multiplied by stamp, so a key whose hashCode is 0, such as the
            // empty string, reduces drift to seed + signal.
            drift = seed + signal - (phase - ((drift + seed) * 847 ^ phase + signal) + (drift - seed ^ signal - stamp)) * stamp;
            // stamp's low five bits set the shift and stamp * drift is XORed in; with stamp 0,
            // phase becomes signal.
            phase = signal << (stamp & 0x1f) ^ stamp * drift;
            String state = Integer.toHexString(Integer.rotateLeft(signal, 4) + phase ^ drift);
            String nextValue = String.valueOf(entry.getValue());
            output.put(tag + key + state, nextValue);
        }

        return output;
    }

    /**
     * Emits one character per processed character, with codes 32 to 95, in reverse order, so the
     * first output character comes from the last character of the processed prefix.
     */
    public String mixText(String text) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int core = 585938251;
        int phase = reverseBytes ^ 0x22ecb54b;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();

        // Reads the text from its end
        for (int index = 0; index < length; index++) {
            // length - 1 - index counts from length - 1 down to 0, so for longer text the 64th
            // character is read first and characters after it are ignored.
            char symbol = value.charAt(length - 1 - index);

            // When the product is not 23, core is reset from phase for each character and the
            // previous core is discarded.
            if (phase * seed != 23) {
                Integer.highestOneBit(symbol);
                core = Integer.rotateRight(phase, seed & 0x1f);
            } else {
                phase ^= Integer.lowestOneBit(seed) ^ phase;
            }

            // When seed's low five bits are zero, the shift is 0 and this sets drift to 0.
            drift ^= drift >>> (seed & 0x1f);
            phase += drift - seed + (core + drift);
            // This is the only step where the character enters the state.
            core -= (Integer.reverse(symbol) ^ core) - (core - symbol);
            builder.append((char) (((Integer.rotateLeft(core, 13) - phase ^ drift) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns one int per processed value, each computed after the state has taken in that value,
     * so changing one value can alter its own output and every later one.
     */
    public int[] mixInts(int[] values) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int pulse = 585937723;
        int core = reverseBytes ^ 0x22ecb33b;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[total];

        for (int index = 0; index < total; index++) {
            int current = values[index];
            // Groups as pulse ^ (((seed | pulse) ^ (pulse & 0x143)) + (drift - pulse)).
            int blend = pulse ^ ((seed | pulse) ^ pulse & 0x143) + (drift - pulse);

            // The lane is the low two bits of blend rotated by core; of the cases, only lane 2
            // reads current.
            switch (Integer.rotateRight(blend, core & 0x1f) & 3) {
                case 0:
                    core += Integer.lowestOneBit(blend) ^ drift ^ core >> (seed & 0x1f);
                    break;
                case 1:
                    blend ^= core - blend;
                    break;
                case 2:
                    drift += Integer.reverseBytes(current) ^ blend;
                    break;
                default:
                    drift -= blend ^ blend;
            }

            int weave = blend + (Integer.rotateLeft(drift, seed & 0x1f) ^ Integer.rotateRight(drift, drift & 0x1f));
            int offset = weave & 0x1f;
            core -= Integer.rotateRight(weave, offset);

            if ((Integer.bitCount(0) ^ core) == core) {
                pulse = weave - Integer.rotateLeft(drift, offset);
            } else {
                pulse = weave + ((seed + weave) * 711 ^ weave + seed);
            }

            // current enters here as well, so every value affects drift even when lane 2 was not
            // taken.
            drift ^= (core ^ pulse) - (pulse - current);
            output[index] = Integer.rotateLeft(pulse, 22) ^ drift ^ core;
        }

        return output;
    }

    /**
     * Returns the last index whose test value equals target, or -1. Each value sets pulse for the
     * next step, so the outcome also depends on the values before a position.
     */
    public int findIndex(int[] values, int target) {
        int drift = seed ^ target;
        int bitCount = Integer.bitCount(drift);
        int pulse = 585938311;
        int core = bitCount ^ 0x22ecb587;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int index = 0; index < total; index++) {
            int current = values[index];
            int offset = core & 0x1f;
            int shape = drift ^ Integer.rotateLeft(pulse, offset);
            // The lane is the low two bits of (shape + seed) * 677, a value from 0 to 3.
            int lane = (shape + seed) * 677 & 3;
            // Lane 0 adds core >> offset to core. Lane 1 XORs core with shape, with the 0x27c bits
            // cleared. Lane 2 subtracts (shape + seed) ^ (shape ^ seed), and lane 3 subtracts
            // pulse * seed. The trailing shape ^ shape is zero.
            int mixed = (lane != 0
                    ? lane != 1 ? core - (lane != 2 ? pulse * seed : shape + seed ^ (shape ^ seed)) : core ^ ((shape | shape) ^ shape & 0x27c)
                    : core + (core >> offset)) - (shape ^ shape);
            core = mixed + Integer.rotateLeft(mixed, shape & 0x1f);
            int wave = 2;

            do {
                Integer.rotateLeft(core, seed & 0x1f);
                Integer.rotateLeft(core, seed & 0x1f);
            } while (--wave > 0);

            // Only current's low five bits are used, as the rotation distance, so values that
            // differ only above bit 4 give the same pulse.
            pulse = Integer.rotateLeft(shape, current & 0x1f);
            // shape + (core - shape) equals core in wrapping arithmetic, so drift ^ core cancels
            // in the test below, which compares rotateLeft(pulse, 28) with target.
            drift = shape + (core - shape);

            if ((Integer.rotateLeft(pulse, 28) ^ drift ^ core) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Runs the state once per array slot, from the last processed slot to the first, and packs
     * pulse and the final mix into one long.
     */
    public long mixLongs(long[] values) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int pulse = 585937684;
        int phase = bitCount ^ 0x22ecb314;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < total; index++) {
            long value = values[total - 1 - index];
            int echo = drift + (phase - phase + Integer.rotateLeft(phase, phase & 0x1f));
            pulse -= Integer.reverse(phase) ^ phase ^ (seed + pulse) * 219;
            int mask = echo - Integer.rotateRight(pulse, echo & 0x1f);

            // Three rounds alternate updates of mask and pulse; each pulse update reads the new
            // mask.
            for (int wave = 0; wave < 3; wave++) {
                mask -= (pulse & 0x279 ^ (seed | pulse)) - ((mask | phase) ^ mask & 0x2b6);
                pulse = phase * mask - Integer.rotateLeft(mask, mask & 0x1f);
            }

            drift = mask ^ pulse * mask;
        }

        // The high word is the int in parentheses and the low word is pulse zero-extended.
        return (long) (Integer.rotateLeft(pulse, 10) - phase ^ drift) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Splits the processed prefix into consecutive pieces in reading order, closing one when the
     * low three bits of the state test are all zero.
     */
    public List<String> splitOnMask(String text) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int mask = 585938018;
        int blend = reverseBytes ^ 0x22ecb462;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> layers = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            int shell = drift - (((mask | seed) ^ mask & 8) + (blend << (seed & 0x1f)));
            // (mask | symbol) ^ mask & 0x387 parses as (mask | symbol) ^ (mask & 0x387).
            blend = (mask | symbol) ^ mask & 0x387;
            drift = shell - (blend + symbol) * 133;

            // delta is -(reverseBytes(symbol) ^ drift), and neither round changes its inputs, so
            // mask has the same value after either round.
            for (int round = 0; round < 2; round++) {
                int delta = blend - blend - (Integer.reverseBytes(symbol) ^ drift);
                mask = delta ^ drift << (delta & 0x1f);
            }

            builder.append(symbol);

            if ((7 & (Integer.rotateLeft(mask, 7) - blend ^ drift)) == 0) {
                layers.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            layers.add(builder.toString());
        }

        return layers;
    }

    /**
     * First hashes each value into output, then sorts those hashes in place, so the result is an
     * ordered arrangement of the hashes, not of the input values.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int core = 585937761;
        int pulse = reverseBytes ^ 0x22ecb361;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[total];

        for (int index = 0; index < total; index++) {
            // Each value enters core before the four rounds, which links every later hash to it.
            core = (core ^ values[index]) + (drift << (pulse & 0x1f));

            for (int round = 0; round < 4; round++) {
                pulse += ((drift | pulse) ^ drift & 0x39) + (drift >> (pulse & 0x1f));
                drift ^= pulse - pulse - (core + drift);
            }

            int gap = pulse - drift;
            // gap - gap is zero, so pulse keeps its value.
            pulse ^= gap - gap;
            drift -= Integer.rotateLeft(core, seed & 0x1f);
            output[index] = Integer.rotateLeft(core, 14) ^ drift ^ pulse;
        }

        // Selection sort, descending when reverse is set
        for (int anchor = 0; anchor < total; anchor++) {
            int leader = anchor;

            // Scans the rest of the array for the smallest value, or the largest when reverse is
            // set. leader moves only on a strict comparison, so among equal values the first one
            // found is kept. With hashes 3, 1, 2 sorted ascending, anchor 0 swaps in 1 to give 1,
            // 3, 2, then anchor 1 swaps in 2 to give 1, 2, 3.
            for (int cursor = anchor + 1; cursor < total; cursor++) {
                if (reverse ? output[cursor] > output[leader] : output[cursor] < output[leader]) {
                    leader = cursor;
                }
            }

            // When leader equals anchor, the element is swapped with itself and the array does not
            // change.
            int cache = output[anchor];
            output[anchor] = output[leader];
            output[leader] = cache;
        }

        return output;
    }

    /**
     * Walks the matrix like foldMatrix, skipping null rows and taking the width of each row
     * separately. Each cell drives lift, a four-pass pulse loop and a branch that resets phase and
     * drift.
     */
    public long foldMatrixLong(int[][] matrix) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int phase = 585937928;
        int pulse = bitCount ^ 0x22ecb408;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] rowValues = matrix[row];

            if (rowValues != null) {
                int width = Math.min(rowValues.length, 16);

                for (int column = 0; column < width; column++) {
                    int value = matrix[row][column];
                    int helper = pulse ^ (seed ^ drift) + (drift >> (pulse & 0x1f));
                    int offset = phase & 0x1f;
                    // value enters the state here, through phase * value, and in the else branch
                    // below.
                    int lift = drift - (Integer.rotateRight(drift, offset) + phase * value);
                    pulse = helper + (lift + phase);
                    int wave = 4;

                    // Four passes; lift ^ lift is zero, so each pass sets pulse to twist + (twist
                    // + lift).
                    do {
                        int twist = pulse + ((lift + lift) * 911 + pulse * lift);
                        pulse = twist + (lift ^ lift ^ twist + lift);
                    } while (--wave > 0);

                    // Parses as (phase - seed) ^ (phase + phase).
                    int focus = phase - seed ^ phase + phase;
                    phase ^= Integer.rotateRight(pulse, offset);

                    // Clearing focus's lowest set bit never raises a nonnegative value and always
                    // lowers any other negative value, so this test is false only for
                    // Integer.MIN_VALUE, whose only set bit is the sign bit.
                    if ((Integer.lowestOneBit(focus) ^ focus) <= focus) {
                        phase = (pulse + pulse) * 865 - (Integer.lowestOneBit(focus) ^ pulse);
                        drift = pulse - seed - (phase + pulse) * 241;
                    } else {
                        drift = pulse ^ value;
                    }
                }
            }
        }

        // The high word is the int in parentheses and the low word is phase zero-extended.
        return (long) (Integer.rotateLeft(phase, 14) - pulse ^ drift) << 32 ^ phase & 0xffffffffL;
    }

    /**
     * Returns one long per processed value, where output[i] is the XOR of the packed states from
     * steps 0 through i. output[0] is step 0's state itself, and output[i] ^ output[i - 1] gives
     * back step i's packed state.
     */
    public long[] toLongs(int[] values) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int phase = 585937598;
        int pulse = reverseBytes ^ 0x22ecb2be;
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[total];
        long echo = 0L;

        for (int index = 0; index < total; index++) {
            int current = values[index];
            int blend = pulse - (seed + drift);
            // Here current is multiplied by blend, so when blend is zero that term adds nothing.
            int shell = blend + (blend * current + (Integer.highestOneBit(blend) ^ blend));
            int offset = phase & 0x1f;
            Integer.rotateRight(drift, offset);
            drift = Integer.rotateLeft(shell, offset);
            int shift = drift & 0x1f;
            pulse = shell ^ Integer.rotateLeft(phase, shift) + (shell - shell);

            // The masked selector is 0 to 3, and each numbered case updates either drift or phase.
            switch (((drift | phase) ^ drift & 7) & 3) {
                case 0:
                    drift = phase >>> shift;
                    break;
                case 1:
                    phase = pulse - phase ^ (seed ^ drift);
                    break;
                case 2:
                    phase += Integer.bitCount(drift) ^ phase;
                    break;
                case 3:
                    phase ^= seed * drift - ((pulse | phase) ^ pulse & 0x239);
                    break;
                default:
                    drift ^= current + pulse ^ pulse - pulse;
            }

            // Running xor of each step's 64-bit state
            echo ^= (long) (Integer.rotateLeft(phase, 6) - pulse ^ drift) << 32 ^ phase & 0xffffffffL;
            output[index] = echo;
        }

        return output;
    }

    /**
     * Derives drift, phase, lead and pulse from value and seed, changes lead or drift once, and
     * returns drift XORed with a sum of rotated and shifted pulse and drift.
     */
    public int mixValue(int value) {
        int drift = seed ^ value;
        int phase = Integer.reverseBytes(drift) ^ 0x22ecb2e8;
        int lead = phase ^ ((585937640 + value) * 545 ^ (seed ^ phase));
        int pulse = 585937640 - (Integer.rotateLeft(lead, 8) - (lead << (lead & 0x1f)));

        for (int step = 0; step < 1; step++) {
            // (lead ^ pulse) != pulse holds exactly when lead is nonzero, so the else branch runs
            // only when lead is 0.
            if ((lead ^ pulse) != pulse) {
                lead ^= lead - seed;
            } else {
                drift ^= Integer.rotateRight(drift, step & 0x1f) + (pulse >>> (lead & 0x1f));
            }
        }

        // Parses as (lead + value * drift) & 0x1f, giving a shift of 0 to 31 that is used for both
        // pulse and drift below.
        int shift = lead + value * drift & 0x1f;
        return drift ^ Integer.rotateLeft(pulse, 19) + (pulse >>> shift ^ drift >>> shift);
    }

    /**
     * Splits the processed prefix in reading order, closing a piece after a character whenever bit
     * 0 of the state test is clear.
     */
    public List<String> splitOnBits(String text) {
        int drift = seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int core = 585937443;
        int pulse = reverseBytes ^ 0x22ecb223;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> layers = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            int offset = pulse - (core >>> (seed & 0x1f));

            // Four rounds alternate: drift falls by offset * core, then core falls by drift
            // rotated by the round number, 0 to 3.
            for (int round = 0; round < 4; round++) {
                drift -= offset * core;
                core -= Integer.rotateLeft(drift, round & 0x1f);
            }

            int lane = offset - (core >>> (symbol & 0x1f));
            drift = (lane + core) * 193;

            // Two passes, with step 1 and then 0; core ^ core is zero, so lane drops by (drift +
            // step) * 321 on each pass.
            for (int step = 1; step >= 0; step--) {
                core += Integer.highestOneBit(drift) ^ core;
                lane -= (core ^ core) + (drift + step) * 321;
            }

            pulse = lane ^ (drift + core) * 493 + ((seed | lane) ^ lane & 0x2e7);
            core = Integer.highestOneBit(core) ^ pulse;
            builder.append(symbol);

            if (((Integer.rotateLeft(core, 10) - pulse ^ drift) & 1) == 0) {
                layers.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            layers.add(builder.toString());
        }

        return layers;
    }

    /**
     * Groups values under keys 0 to 9, in the order each key first appears, and stores current ^
     * core in place of each value. core is fixed for the whole call, so XORing a stored number
     * with core gives back the original value.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int drift = seed;
        int core = 0x22ecb5cd ^ Integer.reverse(drift);
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int index = 0; index < total; index++) {
            int current = values[index];
            int blend = core ^ current;
            // Parses as drift ^ ((drift ^ current) + blend).
            int phase = drift ^ (drift ^ current) + blend;
            int pulse = phase + current;
            Integer.highestOneBit(seed);

            // phase ^ phase is zero and phase does not change here, so three XORs with phase leave
            // pulse equal to (phase + current) ^ phase.
            for (int round = 0; round < 3; round++) {
                pulse = (pulse ^ phase) + (phase ^ phase);
            }

            drift = (phase ^ ((current | phase) ^ phase & 0x306) - core * phase) - (pulse + core);
            // Clearing the sign bit keeps % 10 in the range 0 to 9.
            int key = ((Integer.rotateLeft(pulse, 29) - core ^ drift) & 0x7fffffff) % 10;
            List<Integer> pool = buckets.get(key);

            if (pool == null) {
                pool = new ArrayList<>();
                buckets.put(key, pool);
            }

            pool.add(blend);
        }

        return buckets;
    }

    /**
     * Splits the processed prefix read back to front, so the pieces joined in order spell that
     * prefix reversed; for example, abc yields pieces that spell cba. A piece closes when the low
     * two bits of the state test are zero.
     */
    public String[] splitReversed(String text) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int phase = 585937458;
        int core = reverse ^ 0x22ecb232;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> layers = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(length - 1 - index);
            // With seed 0, zone is 0 for every character.
            int zone = drift * seed;
            int hinge = phase & 0x1f;
            int echo = zone + (core << hinge);
            int warp = core + (Integer.lowestOneBit(core) ^ core);
            drift = echo + (echo + echo + Integer.rotateLeft(warp, hinge));
            int loop = 3;

            // Three passes; the first branch replaces drift outright with bitCount(phase) ^ phase.
            do {
                if ((phase + phase) * 3 <= drift) {
                    drift = Integer.bitCount(phase) ^ phase;
                } else {
                    drift ^= phase << (warp & 0x1f);
                }
            } while (--loop > 0);

            core = warp - (Integer.reverseBytes(seed) ^ warp);
            int shift = core & 0x1f;

            // The left shift can push bits into the sign bit, so this comparison is made on the
            // wrapped value.
            if (core << shift > drift) {
                phase = core - seed - (phase >> shift) - ((core + core) * 963 ^ seed + drift);
            } else {
                // Parses as rotateRight(phase, shift) ^ (drift << (drift & 0x1f)).
                phase += Integer.rotateRight(phase, shift) ^ drift << (drift & 0x1f);
            }

            builder.append(symbol);

            if (((Integer.rotateLeft(phase, 27) - core ^ drift) & 3) == 0) {
                layers.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            layers.add(builder.toString());
        }

        return layers.toArray(new String[layers.size()]);
    }

    /**
     * Also reads the processed prefix back to front and returns it reversed, split into pieces; a
     * piece closes when the low two bits of the test value are clear.
     */
    public String[] splitWordsAlt(String text) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int core = 585938093;
        int phase = reverse ^ 0x22ecb4ad;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(length - 1 - index);
            // Parses as drift += (drift | core) ^ (drift & 0x31).
            drift += (drift | core) ^ drift & 0x31;
            int shell = core ^ (Integer.highestOneBit(core) ^ core) + ((drift | drift) ^ drift & 0x178);
            int delta = phase - ((drift + drift) * 145 ^ (drift + shell) * 607);

            // Four passes with cadence from 3 down to 0; each pass compares drift + cadence with
            // delta and then either XORs into delta or replaces it.
            for (int cadence = 3; cadence >= 0; cadence--) {
                int mix = drift + cadence;

                if (mix > delta) {
                    delta ^= Integer.rotateLeft(shell, seed & 0x1f);
                } else {
                    delta = Integer.reverseBytes(seed) ^ shell ^ mix * 413;
                }
            }

            // The character's low five bits set this rotation, which is the only place the
            // character enters the state.
            core = shell - Integer.rotateRight(shell, symbol & 0x1f);
            phase = delta ^ drift - core - ((delta | delta) ^ delta & 0x306);
            builder.append(symbol);

            if (((Integer.rotateLeft(core, 29) ^ drift ^ phase) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Rekeys entries with the same contract as rekeyMap: a null map gives an empty map, a null
     * prefix counts as empty, new keys are prefix, key and hex state, and insertion follows the
     * input's order. The state advances through orbit, twist, pulse and phase; the key's hashCode
     * only sets a shift distance in the first branch.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> input, String prefix) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int pulse = 585937841;
        int phase = reverse ^ 0x22ecb3b1;
        Map<String, String> output = new LinkedHashMap<>();

        if (input == null) {
            return output;
        }

        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int stamp = key.hashCode();
            int orbit = seed + drift + ((pulse | drift) ^ drift & 0x2a9);
            int twist = (phase + drift) * 905;

            // (twist | twist) ^ twist & 0x3ad is twist with the 0x3ad bits cleared. The comparison
            // is signed, so a negative twist always takes the first branch.
            if (((twist | twist) ^ twist & 0x3ad) < 29) {
                twist -= drift >>> (stamp & 0x1f) ^ drift - twist;
            } else {
                orbit = (drift | orbit) ^ drift & 0x103;
            }

            pulse = (orbit + orbit) * 263 ^ orbit;
            phase = twist ^ (twist ^ pulse) - (pulse >>> (drift & 0x1f));
            String state = Integer.toHexString(Integer.rotateLeft(pulse, 12) ^ drift ^ phase);
            String next = String.valueOf(entry.getValue());
            output.put(tag + key + state, next);
        }

        return output;
    }

    /**
     * Splits the processed prefix in reading order, closing a piece when bit 1 of the test value
     * is clear.
     */
    public List<String> splitWordList(String text) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int pulse = 585937693;
        int phase = reverse ^ 0x22ecb31d;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            // drift -= drift - seed sets drift to seed at the start of every character.
            drift -= drift - seed;
            phase -= Integer.rotateRight(phase, phase & 0x1f) - ((seed | pulse) ^ pulse & 0x1e1);
            pulse += drift << (symbol & 0x1f);

            // Three rounds. Whenever the shifted test is not 22, phase becomes seed * drift, which
            // equals seed squared here because drift was just set to seed.
            for (int round = 0; round < 3; round++) {
                if (phase >> (phase & 0x1f) == 22) {
                    phase += (drift + drift) * 21 - (pulse + symbol) * 965;
                } else {
                    phase = seed * drift;
                }
            }

            // Compares a signed int with the character code, which lies between 0 and 65535.
            if ((Integer.bitCount(seed) ^ phase) <= symbol) {
                pulse += (drift + drift) * 835;
                phase = drift - symbol;
            } else {
                drift -= drift - symbol - Integer.rotateRight(pulse, phase & 0x1f);
            }

            builder.append(symbol);

            if (((Integer.rotateLeft(pulse, 4) - phase ^ drift) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }

        return pieces;
    }

    /**
     * Hashes the processed prefix into one int, starting from seedValue ^ seed; null or empty text
     * returns the value built from the initial drift and orbit alone.
     */
    public int hashString(String text, int seedValue) {
        int drift = seedValue ^ seed;
        int orbit = Integer.reverseBytes(drift) ^ 0x22ecb4ac;
        String value = text == null ? "" : text;
        int total = Math.min(value.length(), 64);

        for (int index = 0; index < total; index++) {
            char current = value.charAt(index);
            // The character is not read here; drift is rebuilt from itself and the previous orbit.
            drift = 585937964 - (drift + drift) * 199 - (orbit << 12);
            int blend = orbit + (Integer.highestOneBit(585938092) ^ orbit ^ drift * drift);

            // Four rounds alternate updates of blend and drift; blend is local to each character
            // and reaches the result only through drift.
            for (int round = 0; round < 4; round++) {
                blend -= 0x22ecb4ac ^ drift;
                drift ^= (Integer.reverse(drift) ^ drift) + ((0x22ecb4ac | blend) ^ 0x28);
            }

            // Parses as constant ^ ((drift >> 8) ^ (current + drift)); this is the only place the
            // character enters the state.
            orbit = 0x4aa2c848 ^ (drift >> 8 ^ current + drift);
        }

        return Integer.rotateLeft(585938092, 23) - orbit ^ drift;
    }

    /**
     * Maps the processed prefix, last character first, to output characters with codes 32 to 95,
     * so the output has the same length as that prefix in reversed order.
     */
    public String mixString(String text) {
        int drift = seed;
        int pulse = Integer.reverseBytes(drift) ^ 0x22ecb3e2;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(length - 1 - index);
            int trail;

            // The constant is positive, so pulse - constant > pulse is true only when the
            // subtraction wraps below Integer.MIN_VALUE.
            if (pulse - 585937890 > pulse) {
                trail = drift - ((pulse ^ pulse) - (pulse >> (symbol & 0x1f)));
                pulse = Integer.rotateLeft(trail, trail & 0x1f) - ((seed | 0x22ecb3e2) ^ 0x142);
            } else {
                // In this branch trail depends only on seed.
                trail = (seed + 585937890) * 143 + 146484472;
            }

            int twist = pulse * 585937890;
            pulse = pulse ^ Integer.lowestOneBit(symbol) ^ twist;
            int trigger = trail - pulse * pulse;
            drift = trigger + (symbol + 585937890 ^ (Integer.lowestOneBit(seed) ^ trigger))
                    ^ (Integer.highestOneBit(pulse) ^ 0x22ecb3e2);
            builder.append((char) (((Integer.rotateLeft(585937890, 27) - pulse ^ drift) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Uses the same Euclid construction as remainderHash with different masks: each operand is the
     * absolute value of left or right widened to long, plus a low byte and 1, and the resulting
     * gcd is XORed with a sign-extended int mask.
     */
    public long gcdLong(int left, int right) {
        int drift = left ^ right ^ seed;
        int reverse = Integer.reverse(drift);
        int phase = 585937607;
        int pulse = reverse ^ 0x22ecb2c7 ^ (drift * drift ^ drift << 7);

        // Both passes assign the same value, seed + drift.
        for (int index = 0; index < 2; index++) {
            phase = seed + drift;
        }

        int core = phase + (seed + phase) * 913;
        int twist = (pulse + pulse) * 605;
        // Each operand lies between 1 and 2147483904, so the loop below starts with a nonzero
        // divisor and terminates.
        long first = Math.abs((long) left) + (twist & 0xff) + 1L;
        long second = Math.abs((long) right) + (core & 0xff) + 1L;

        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // + binds tighter than ^, so the mask is twist ^ (rotateLeft(core, 11) + pulse).
                return previous ^ (twist ^ Integer.rotateLeft(core, 11) + pulse);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the processed prefix in reading order, closing a piece when bits 1 and 2 of the test
     * value are both clear.
     */
    public String[] splitTokens(String text) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int phase = 585937695;
        int pulse = reverse ^ 0x22ecb31f;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            // Integer.reverse moves the character's 16 bits into the top half of the int before
            // they are mixed with drift.
            int pivot = pulse - ((drift + pulse) * 659 - (Integer.reverse(symbol) ^ drift));

            // The selector is 0 to 3 and picks one of the four numbered cases.
            switch ((phase ^ pivot) & 3) {
                case 0:
                    phase = (drift + symbol) * 791 - (phase >>> (pivot & 0x1f));
                    break;
                case 1:
                    phase -= (drift ^ phase) - Integer.rotateLeft(drift, drift & 0x1f);
                    break;
                case 2:
                    drift += Integer.rotateLeft(phase, drift & 0x1f);
                    break;
                case 3:
                    drift ^= (drift + drift) * 331;
                    break;
                default:
                    drift ^= drift - seed;
            }

            pulse = pivot - (pivot + pivot) * 699;
            // Parses as drift ^ (drift + drift).
            int doubled = drift ^ drift + drift;
            drift = doubled ^ ((phase | pulse) ^ phase & 0x137 ^ (phase + doubled) * 113);
            phase ^= drift + drift;
            builder.append(symbol);

            if (((Integer.rotateLeft(phase, 23) - pulse ^ drift) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces an output array the length of the capped input; each byte is the low eight bits of
     * pulse, drift and phase combined after that step's updates.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int drift = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int pulse = 585938222;
        int phase = reverseBytes ^ 0x22ecb52e;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[span];

        for (int index = 0; index < span; index++) {
            byte current = data[index];
            int blend = drift + phase;
            int shell = phase + (Integer.rotateRight(blend, seed & 0x1f) - (seed + pulse) * 855);
            phase = shell - (blend - pulse - (shell + pulse));
            Integer.bitCount(current);

            // phase, pulse and seed do not change in this loop, so blend grows by twice (phase >>>
            // (pulse & 0x1f)) + (pulse << (seed & 0x1f)).
            for (int round = 0; round < 2; round++) {
                blend += (phase >>> (pulse & 0x1f)) + (pulse << (seed & 0x1f));
            }

            drift = blend - (blend ^ phase ^ (phase + phase) * 275);

            // Runs once; phase is updated first, so the shift that grows pulse uses the new phase.
            for (int round = 0; round < 1; round++) {
                phase += seed ^ drift;
                pulse += pulse << (phase & 0x1f);
            }

            output[index] = (byte) (Integer.rotateLeft(pulse, 25) ^ drift ^ phase);
        }

        return output;
    }

    /**
     * Hashes the processed prefix starting from seedValue ^ seed; null or empty text returns the
     * final expression applied to the starting state.
     */
    public int hashSeeded(String text, int seedValue) {
        int drift = seedValue ^ seed;
        int bitCount = Integer.bitCount(drift);
        int pulse = 585937817;
        int phase = bitCount ^ 0x22ecb399;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);

        for (int index = 0; index < length; index++) {
            char symbol = value.charAt(index);
            // Parses as (pulse - seed) ^ (phase >>> (phase & 0x1f)).
            pulse = pulse - seed ^ phase >>> (phase & 0x1f);

            // Three passes with brush 2, 1 and 0. The test value (pulse | brush) ^ (pulse & 0x25d)
            // is compared signed, so a negative pulse always takes the first branch.
            for (int brush = 2; brush >= 0; brush--) {
                if (((pulse | brush) ^ pulse & 0x25d) < 28) {
                    phase += phase + phase ^ (drift + symbol) * 329;
                } else {
                    pulse ^= Integer.bitCount(brush) ^ phase ^ ((phase | drift) ^ phase & 0x86);
                }
            }

            int shell = drift + (symbol + drift);
            int slope = Integer.rotateRight(shell, shell & 0x1f);
            drift = slope - (pulse ^ seed);
            // drift ^ drift is zero, so phase drops by drift shifted left by seed's low five bits.
            phase -= drift << (seed & 0x1f) ^ (drift ^ drift);
        }

        return Integer.rotateLeft(pulse, 12) ^ drift ^ phase;
    }

    /**
     * Builds four rotation amounts from the pair and seed, applies them to drift as successive
     * rotate-and-XOR steps, then combines phase, drift and left into the result.
     */
    public int mixPairInt(int left, int right) {
        int[] weights = new int[4];
        int drift = right ^ left ^ seed;
        int phase = Integer.reverse(drift) ^ 0x22ecb31a;
        weights[0] = phase * 585937690;
        weights[1] = Integer.reverse(left) ^ 0x22ecb31a;
        weights[2] = Integer.reverse(seed) ^ drift;
        // weights[3] is fixed from drift before the loop, so later changes to drift do not alter
        // it.
        weights[3] = Integer.rotateLeft(drift, drift & 0x1f);

        for (int index = 0; index < 4; index++) {
            // Only the low five bits of each weight are used; a rotation by 0 XORs drift with
            // itself and sets it to 0.
            drift ^= Integer.rotateLeft(drift, weights[index] & 0x1f);
        }

        // The constant cancels: phase + (C - phase - (C + phase)) is -phase in wrapping
        // arithmetic, so pulse is (-phase) ^ drift.
        int pulse = phase + (585937690 - phase - (585937690 + phase)) ^ drift;
        int tail = drift - (pulse << (left & 0x1f));
        // Groups as (rotateLeft(constant, 7) - pulse) ^ (tail - ((pulse | tail) ^ (pulse &
        // 0x16f))).
        return Integer.rotateLeft(585937690, 7) - pulse ^ tail - ((pulse | tail) ^ pulse & 0x16f);
    }
}
