/*
 * Seeded mixing routines that turn strings, int, long, double and byte arrays, int matrices and
 * single ints into hashes, packed 64-bit running totals, printable encodings, string pieces,
 * occurrence maps and sorted derived arrays. Each method starts its own local registers from the
 * public seed field, fixed constants and its arguments, updates them once per element in a loop,
 * and builds its outputs from the current register values. The methods keep no state of their own
 * between calls and do not call one another, so reassigning seed changes the results they compute
 * from then on. Null inputs act as empty. Work stops at the first 64 characters, 32 array
 * elements, or 16 by 16 matrix cells, and anything past that limit is ignored.
 */
package app.hash93;

import app.hash28.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TextHasher {
    /**
     * Public and mutable, with a default of 608222. The methods read it afresh, some of them
     * several times per element, so a change made by another thread during a call can mix old and
     * new values within one result.
     */
    public int seed = 608222;
    /**
     * Fixed in the constructor. Inside xorBytes and scrambleBytes the name salt refers to their
     * int parameter, not to this field.
     */
    public final long salt;

    public TextHasher() {
        salt = 412882008L;
    }

    /**
     * Counts how many characters fall into 8 simple bucket slots.
     * The bucket selection is based on the current running hash value.
     */
    public int[] bucketCounts(String text) {
        // state, reg and noise start from seed and constants and carry over from one character to
        // the next, so the slot a character reaches depends on all earlier characters as well as
        // its own.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int reg = 412882489;
        int noise = bitCount ^ 0x189c1639;
        String source = (text == null) ? "" : text;
        // Only the first 64 characters are read. Null or empty text returns eight zeros.
        int length = Math.min(source.length(), 64);
        int[] counts = new int[8];

        for (int i = 0; i < length; ++i) {
            char ch = source.charAt(i);
            int temp = noise - noise * state;
            int signal;

            // The shift amount state & 0x1f is 0..31. With the default seed, state & 0x1f is 30
            // and 412882489 >>> 30 is 0, so the first character takes the else branch.
            if (reg >>> (state & 0x1f) >= 23) {
                reg += temp & 0x255 ^ (temp | state);
                signal = reg - ch;
            } else {
                signal = temp - ((Integer.reverseBytes(temp) ^ reg) + (reg ^ ch));
            }

            reg ^= Integer.reverse(this.seed) ^ signal;
            // highestOneBit(signal) ^ signal clears the top set bit, and & 3 keeps the low two
            // bits, so mode is 0..3 and picks one of four updates. For example, signal 6 (110)
            // becomes 2 (010), giving mode 2, while signal 2 becomes 0, giving mode 0.
            int mode = (Integer.highestOneBit(signal) ^ signal) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            signal -= (signal + state) * 87 - (this.seed + signal);
                        } else {
                            state ^= state * signal;
                        }
                    } else {
                        state = state + reg + Integer.rotateRight(signal, ch & 0x1f);
                    }
                } else {
                    signal ^= reg;
                }
            } else {
                signal = reg ^ reg;
            }

            noise = signal + ((state >> (state & 0x1f)) + Integer.rotateRight(signal, signal & 0x1f));
            // Masking with 0x7fffffff drops the sign before % 8, so the slot is 0..7 even when the
            // mix is negative: -1 becomes 0x7fffffff, which is slot 7. The slot gains (noise & 3)
            // + 1, a weight of 1 to 4, so for n characters read the eight totals sum to between n
            // and 4n.
            counts[((Integer.rotateLeft(reg, 17) + noise ^ state) & 0x7fffffff) % 8] += (noise & 3) + 1;
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters, in order, to one int seeded by seedMix XOR seed. Strings
     * that share a 64-character prefix give the same hash, and null gives the same hash as the
     * empty string.
     */
    public int foldWithSeed(String text, int seedMix) {
        int fold = seedMix ^ this.seed;
        int reversed = Integer.reverse(fold);
        int reg = 412882873;
        int carry = reversed ^ 0x189c17b9;

        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(i);
            // state is reset to seed for every character, so only reg and carry carry forward from
            // one character to the next.
            int state = this.seed;
            int step = carry + (Integer.rotateRight(reg, state & 0x1f) ^ (carry + state) * 293);

            // The do-while runs its body twice, with pass at 2 and then 1, before --pass reaches
            // 0.
            int pass = 2;
            do {
                reg -= (reg + step) * 951;
                step *= reg;
            } while (--pass > 0);

            for (int i2 = 0; i2 < 3; ++i2) {
                reg ^= this.seed + fold;
            }

            carry = step * ch ^ (fold + ch) * 861;
            int shifted = reg ^ (reg << (reg & 0x1f)) + carry * fold;
            // lowestOneBit(shifted) ^ shifted clears the lowest set bit of shifted. For example,
            // 12 (1100) becomes 8 (1000).
            reg = shifted ^ (Integer.lowestOneBit(shifted) ^ shifted) - (shifted + carry);
        }

        // + binds before ^, so this is (rotateLeft(reg, 11) + carry) ^ fold.
        return Integer.rotateLeft(reg, 11) + carry ^ fold;
    }

    /**
     * Returns one long per input element, up to 32. out[i] is the running total acc after i + 1
     * subtractions, so out[i - 1] - out[i] gives back the value packed at step i. Null input gives
     * an empty array.
     */
    public long[] chainLongs(int[] values) {
        int reversedBytes = Integer.reverseBytes(seed);
        int reg = 412882087;
        int chain = reversedBytes ^ 0x189c14a7;
        int[] src = (values == null) ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; ++i) {
            int value = src[i];
            int gate = reg - chain * chain;
            int link = chain ^ gate;

            for (int j = 0; j < 4; j++) {
                // With int wraparound this holds exactly when bit 30 of gate is 0. For example,
                // gate = 2^30 doubles to -2^31, which is below gate, while gate = -2^31 doubles to
                // 0, which is above it.
                if (gate + gate >= gate) {
                    gate ^= link * chain;
                } else {
                    link += ((gate | gate) ^ gate & 0x232) + (Integer.reverse(link) ^ link);
                }
            }

            // loop-- tests first and then decrements, so the body runs four times with loop at 3,
            // 2, 1 and 0.
            int loop = 4;
            while (loop-- > 0) {
                chain += (chain | link) ^ chain & 0x1d5;
                link ^= ((chain | loop) ^ chain & 0x14d) - (gate & 0x222 ^ (seed | gate));
            }

            reg = gate + ((chain | link) ^ chain & 0x158) - (seed + link) * 149;
            // << binds before &, and & before ^, so the subtracted value holds (rotateLeft(reg, 4)
            // ^ link ^ chain) in its high 32 bits and reg in its low 32. The mask stops sign
            // extension: reg = -1 adds 0x00000000FFFFFFFF rather than all ones.
            acc -= (long) (Integer.rotateLeft(reg, 4) ^ link ^ chain) << 32 ^ reg & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Joining the returned list
     * gives that prefix back, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int lane = 0x189c14cb ^ Integer.reverse(state);
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(i);

            int gate = this.seed * lane;
            // lane serves as a shift amount here and is then rebuilt from shifted, so the next
            // character uses a shift chosen during this one.
            int shifted = state >>> (lane & 0x1f);
            int noise = Integer.bitCount(shifted) ^ shifted;
            lane = shifted + (shifted - 1);

            // Precedence makes this ((gate | noise) ^ (gate & 0x1d)) & 3, a value of 0..3 that
            // picks one of four changes to gate or noise.
            int mode = ((gate | noise) ^ gate & 0x1d) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int turn;
                    int rotated;
                    int spread;
                    if (mode != 2) {
                        if (mode != 3) {
                            turn = Integer.rotateLeft(gate, this.seed & 0x1f);
                        } else {
                            rotated = Integer.rotateLeft(noise, lane & 0x1f);
                            spread = (noise + ch) * 813;
                            turn = rotated - spread;
                        }
                    } else {
                        rotated = Integer.rotateRight(gate, lane & 0x1f);
                        spread = gate - noise;
                        turn = rotated - spread;
                    }
                    gate ^= turn;
                } else {
                    noise += this.seed ^ lane ^ Integer.rotateLeft(noise, gate & 0x1f);
                }
            } else {
                gate -= gate - ch - (Integer.highestOneBit(this.seed) ^ gate);
            }

            state = noise + (lane + lane);

            // The character is appended before the test, so every piece is non-empty and a cut
            // ends the piece with this character. A cut happens when bit 2 of the final mix is
            // clear.
            buf.append(ch);
            if (((Integer.rotateLeft(gate, 17) + lane ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        // Adds the tail that no cut closed. Without this step the last characters would be missing
        // from the result.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Maps one int to another under seed. Four passes each choose one of two updates, and the
     * result combines drift, swirl and reg.
     */
    public int scrambleInt(int value) {
        int folded = seed ^ value;
        int reversed = Integer.reverse(folded);
        int drift = 412882271;
        int reg = folded - ((reversed ^ 0x189c155f) + 412882271);
        int swirl = (seed | reg) ^ reg & 0x2b6;

        // The else branch changes only reg, so drift + swirl stays the same. Once that branch
        // runs, every remaining pass takes it too.
        for (int pass = 0; pass < 4; pass++) {
            if (drift + swirl < 23) {
                drift ^= Integer.reverse(value) ^ reg;
            } else {
                reg -= (reg + reg) * 837;
            }
        }

        // Parsed as (rotateLeft(drift, 26) + swirl) ^ (reg - (swirl + reg - (reg << (swirl &
        // 0x1f)))).
        return Integer.rotateLeft(drift, 26) + swirl ^ reg - (swirl + reg - (reg << (swirl & 0x1f)));
    }

    /**
     * Packs one long per element, up to 32, and subtracts it from acc. out[i - 1] - out[i]
     * recovers step i's value. Null input gives an empty array.
     */
    public long[] rollingLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int reg = 412882885;
        int noise = reversed ^ 0x189c17c5;
        int[] src = (values == null) ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; ++i) {
            int sample = src[i];

            // Three passes. The test rotateLeft(reg, reg & 0x1f) == 25 decides whether reg or
            // state moves.
            int pass = 3;
            do {
                if (Integer.rotateLeft(reg, reg & 0x1f) == 25) {
                    reg += this.seed ^ state;
                } else {
                    state += noise - reg - (noise + reg) * 45;
                }
            } while (--pass > 0);

            // smooth-- > 0 lets the body run exactly once.
            int smooth = 1;
            while (smooth-- > 0) {
                if (reg * noise != noise) {
                    noise = state - sample + (state - reg);
                } else {
                    noise -= Integer.highestOneBit(noise) ^ noise;
                }
            }

            // Parsed as reg ^ (reg + sample) ^ (noise - sample), because + and - bind before ^.
            reg = reg ^ reg + sample ^ noise - sample;
            noise += ((state | state) ^ state & 0x32d) - (noise + reg) * 759;
            // The high word takes (rotateLeft(reg, 10) + noise) ^ state and the low word takes reg
            // as unsigned bits, then the result is subtracted from the running acc.
            acc -= (long) (Integer.rotateLeft(reg, 10) + noise ^ state) << 32 ^ reg & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first. Joining the returned array gives that
     * prefix reversed: "abc" may come back as ["cb", "a"] or as ["cba"], depending on where the
     * cuts fall.
     */
    public String[] reverseChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int carry = 412882925;
        int noise = bitCount ^ 0x189c17ed;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            // limit - 1 - i walks from index limit - 1 down to 0. For text longer than 64
            // characters the read starts at index 63, not at the end of the string.
            char ch = input.charAt(limit - 1 - i);

            int fold = noise - (noise + ch ^ carry + state);
            noise = fold + (Integer.lowestOneBit(carry) ^ carry ^ ((carry | fold) ^ carry & 0x2f8)) ^ this.seed;
            Integer.rotateLeft(noise, noise & 0x1f);
            for (int j = 0; j < 4; j++) {
                noise += (noise >>> (carry & 0x1f)) + (Integer.bitCount(noise) ^ carry);
            }
            carry += (carry + noise) * 505 ^ (Integer.lowestOneBit(carry) ^ state);
            for (int j = 0; j < 4; j++) {
                if (noise - carry != carry) {
                    noise -= ((carry | state) ^ carry & 0x1c5) + Integer.rotateLeft(carry, noise & 0x1f);
                } else {
                    carry += noise + state - carry * j;
                }
            }
            state = Integer.rotateLeft(noise, ch & 0x1f);

            buf.append(ch);
            // A cut needs bits 1 and 2 of the mix both clear, which is a stricter test than the
            // single-bit tests of the forward splitters.
            if (((Integer.rotateLeft(carry, 2) + noise ^ state) & 6) == 0) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }

        return pieces.toArray(new String[0]);
    }

    /**
     * Reverses and cuts the first 64 characters like reverseChunks, but with its own register
     * updates. A cut happens whenever the two low bits of the final mix are both clear.
     */
    public String[] reverseSplitChunks(String text) {
        int state = this.seed;
        int seedHash = Integer.reverseBytes(state);
        int hist = 412882291;
        int filter = seedHash ^ 0x189c1573;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(limit - 1 - i);

            int flicker = hist - (hist ^ hist);
            state ^= filter ^ state;
            int mix = flicker + (flicker - ch ^ (Integer.reverse(ch) ^ filter));
            // << binds before &, so selector is (mix << (mix & 0x1f)) & 3, a value of 0..3.
            int selector = mix << (mix & 0x1f) & 3;

            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        filter ^= Integer.rotateLeft(filter, state & 0x1f) - (Integer.reverse(filter) ^ mix);
                    } else {
                        state = state ^ Integer.bitCount(mix) ^ filter - mix;
                    }
                } else {
                    filter -= (this.seed | mix) ^ mix & 0x31c;
                }
            } else {
                state = Integer.bitCount(mix) ^ mix;
            }

            // The shift amounts come from state, filter and ch, each masked to 0..31, so the last
            // character read affects how hist is spread.
            hist = mix - (mix >>> (state & 0x1f) ^ mix << (filter & 0x1f))
                    + (state >> (ch & 0x1f) ^ ((state | ch) ^ state & 0x33a));
            for (int j = 0; j < 3; j++) {
                filter ^= state * state;
            }

            buf.append(ch);
            if (((Integer.rotateLeft(hist, 5) ^ state ^ filter) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Packs one long per element, up to 32, and XORs it into acc. Because of that, out[i] ^ out[i
     * - 1] recovers the value packed at step i, and out[0] is the first packed value itself.
     */
    public long[] mixLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int reg = 412882445;
        int drift = reversed ^ 0x189c160d;
        int[] src = (values == null) ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; ++i) {
            int sample = src[i];
            // sample & 0x1f sets the rotation, so only the low five bits of the element choose how
            // far state turns.
            int gate = drift ^ Integer.rotateLeft(state, sample & 0x1f);
            int pulse = state ^ state - sample - (state + sample) * 981;
            drift = gate ^ (reg + gate ^ (reg ^ pulse));

            // Clearing the lowest set bit never raises a two's-complement value, so this holds for
            // every drift except Integer.MIN_VALUE. There the lowest set bit is the sign bit, and
            // clearing it gives 0. For example, -2 becomes -4 and the test holds.
            if ((Integer.lowestOneBit(drift) ^ drift) <= drift) {
                reg -= Integer.rotateRight(pulse, drift & 0x1f);
                pulse = (drift >> (pulse & 0x1f)) - (pulse + drift) * 511;
            } else {
                reg = reg * drift ^ pulse + pulse;
            }

            // Two passes, each subtracting from drift a value built from reg, pulse and the
            // byte-reversed sample.
            for (int j = 0; j < 2; j++) {
                drift -= (this.seed ^ reg) - (Integer.reverseBytes(sample) ^ pulse);
                reg ^= pulse ^ pulse;
            }

            state = pulse + (drift >>> (drift & 0x1f) ^ Integer.rotateLeft(reg, pulse & 0x1f));
            // XOR rather than subtraction is used here, and the high word is rotateLeft(reg, 30) ^
            // state ^ drift.
            acc ^= (long) (Integer.rotateLeft(reg, 30) ^ state ^ drift) << 32 ^ reg & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters into a List. A cut needs the three low bits of the
     * final mix all clear, the strictest cut test in this class.
     */
    public List<String> splitReversedTokens(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int reg = 412882863;
        int hash = reversed ^ 0x189c17af;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(limit - 1 - i);

            int folded = state ^ (Integer.bitCount(reg) ^ hash);
            // The shift amount comes from seed alone, so it stays the same for every character of
            // a call.
            int mix = reg - (folded >> (this.seed & 0x1f));
            int turn;
            // Precedence gives ((hash | mix) ^ (hash & 0x116)) == 1. Only on that path does the
            // character choose the shift for turn.
            if (((hash | mix) ^ hash & 0x116) == 1) {
                turn = hash >>> (ch & 0x1f);
            } else {
                turn = Integer.rotateLeft(hash, 1);
            }

            // state takes in the character here, so later cut tests depend on it even when turn
            // does not.
            state = (folded ^ mix) + (folded + ch);
            hash = turn ^ (turn >> (turn & 0x1f)) + (mix >>> (mix & 0x1f));
            Integer.reverseBytes(mix);
            Integer.bitCount(ch);
            reg = (hash | state) ^ hash & 0x3bf;

            buf.append(ch);
            if (((Integer.rotateLeft(reg, 12) - hash ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Scans up to the first 32 values and returns the index of the last step whose derived value
     * equals target, or -1 when none does or values is null. The loop never stops early, so a
     * later match replaces an earlier one.
     */
    public int indexOfHash(int[] values, int target) {
        // target seeds the starting state and is also the value each step is compared against.
        int ctr = seed ^ target;
        int hash = Integer.reverseBytes(ctr) ^ 0x189c1580;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; ++i) {
            int sample = values[i];

            int gate = hash * ctr;
            int spin = ctr + (Integer.rotateLeft(ctr, gate & 0x1f) ^ (Integer.reverseBytes(gate) ^ ctr));
            hash = gate ^ (spin + gate) * 319;
            int step = (seed ^ hash) - (spin + 412882304);

            // The do-while runs three times, with loops at 3, 2 and 1.
            int loops = 3;
            do {
                if (hash * step != loops) {
                    step += step ^ hash ^ step >> (hash & 0x1f);
                } else {
                    step ^= hash * hash - (step >>> (step & 0x1f));
                }
            } while (--loops > 0);

            ctr = step + ((hash >>> (hash & 0x1f)) + step);
            if ((Integer.reverse(ctr) ^ ctr) != 27) {
                int spread = hash + (Integer.lowestOneBit(seed) ^ ctr);
                hash = spread * 412882304 - Integer.rotateRight(spread, sample & 0x1f);
            } else {
                ctr = hash - sample;
            }

            // Only this step's hash and ctr go into the compared value. The element reaches them
            // through sample in the branch above.
            if ((Integer.rotateLeft(412882304, 26) + hash ^ ctr) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Splits the reversed first 64 characters and cuts whenever bit 0 of the final mix is clear.
     * mark is taken before hash and state change, so the cut test mixes old and new values.
     */
    public String[] chunkWords(String text) {
        int state = this.seed;
        int hash = 0x189c15a0 ^ Integer.reverseBytes(state);
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(limit - 1 - i);

            int reg = state * hash;
            int mark = reg - (state - reg + ((reg | hash) ^ reg & 0xf5));
            // Four dependent XOR steps, each using the hash left by the one before.
            for (int j = 0; j < 4; j++) {
                hash ^= hash + state;
            }
            // lowestOneBit(ch) is the only way the character enters the registers. Characters with
            // the same lowest set bit, such as 'a' and 'c' (both 1), change state the same way.
            state -= Integer.lowestOneBit(ch) ^ hash ^ hash * state;

            buf.append(ch);
            if (((Integer.rotateLeft(mark, 8) - hash ^ state) & 1) == 0) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }

        return pieces.toArray(new String[0]);
    }

    /**
     * Builds one derived int per input element, up to 32, then sorts those derived values. The
     * result holds them, not the input values, and has length min(length, 32), or 0 for null.
     */
    public int[] sortInts(int[] base, boolean ascending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int marker = 412882345;
        int pivot = reversed ^ 0x189c15a9;
        int[] src = (base == null) ? new int[0] : base;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; ++i) {
            int candidate = src[i];

            // Precedence gives ((state | candidate) ^ (state & 0x19c)) & 3, a value of 0..3 that
            // picks which of marker or pivot is reworked.
            int gate = ((state | candidate) ^ state & 0x19c) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        if (gate != 3) {
                            marker ^= (marker | candidate) ^ marker & 0x78;
                        } else {
                            pivot = marker << (pivot & 0x1f);
                        }
                    } else {
                        marker = Integer.rotateRight(marker, pivot & 0x1f);
                    }
                } else {
                    marker -= Integer.reverseBytes(state) ^ state;
                }
            } else {
                marker = marker - candidate - (marker - pivot);
            }

            int noise = pivot ^ (state * state ^ Integer.rotateRight(pivot, state & 0x1f));
            int fold = noise - (noise + marker);
            marker -= Integer.rotateLeft(fold, this.seed & 0x1f);

            for (int tuned = 0; tuned < 4; tuned++) {
                // tuned runs 0..3, so bitCount(tuned) is 0, 1, 1 and 2. XORed with state, it
                // decides whether state or marker changes in that pass.
                if ((Integer.bitCount(tuned) ^ state) >= 7) {
                    state += Integer.rotateLeft(state, candidate & 0x1f) ^ this.seed + fold;
                } else {
                    marker ^= Integer.highestOneBit(tuned) ^ marker;
                }
            }

            pivot = fold ^ (Integer.reverse(marker) ^ state);
            out[i] = Integer.rotateLeft(marker, 30) ^ state ^ pivot;
        }

        // insertion sort; the flag selects the comparison
        for (int i = 1; i < limit; ++i) {
            // Elements before i are already in order, and strict comparisons move only elements
            // that are out of order, so equal values keep their relative order. Ascending [3,1,2]:
            // i = 1 shifts 3 right and puts 1 first, giving [1,3,2]; i = 2 shifts 3, stops at 1
            // and gives [1,2,3].
            int value = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when value belongs at the front.
            while (j >= 0 && (ascending ? out[j] > value : out[j] < value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }

        return out;
    }

    /**
     * Returns the gcd of two offsets built from first and second, XORed with a seeded mix of both
     * arguments. The int part is sign-extended to long before the XOR.
     */
    public long pairHash(int first, int second) {
        int mix = Integer.reverseBytes(first ^ second ^ this.seed) ^ 0x189c17c6;
        int offset = mix - this.seed;
        int shift = mix & 0x1f;
        int left = offset + Integer.rotateLeft(412882886, shift);
        int right = 412882886 - (Integer.rotateRight(mix, shift) + (mix + mix));

        for (int loop = 0; loop < 2; loop++) {
            // Two loops. Each either rebuilds mix from right and left or pushes right, depending
            // on how the masked left/right combination compares with mix.
            if (((left | right) ^ left & 0xb0) >= mix) {
                mix = (right | right) ^ right & 0x36f ^ (this.seed + left) * 91;
            } else {
                right += this.seed * left - ((right | loop) ^ right & 0x297);
            }
        }

        int spread = left - ((this.seed ^ mix) + (Integer.reverse(right) ^ left));
        int lowMix = spread + (((mix | right) ^ mix & 0x339) + (spread - spread));
        int highMix = right + ((Integer.lowestOneBit(mix) ^ mix) + (Integer.highestOneBit(mix) ^ right));

        // Both offsets are at least 1. abs of an int cast to long never overflows, even for
        // Integer.MIN_VALUE (which gives 2147483648), and adding a masked byte plus 1 keeps them
        // positive, so the % below never divides by zero.
        long swap = Math.abs((long) first) + (lowMix & 0xff) + 1L;
        long denom = Math.abs((long) second) + (highMix & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (denom != 0) {
            // Each step maps (a, b) to (b, a mod b) until b is 0. For example, 12 and 8 go to (8,
            // 4) and then (4, 0), leaving 4 in swap.
            long temp = swap;
            swap = denom;
            denom = temp % denom;
        }
        // Parsed as swap ^ (lowMix ^ (rotateLeft(highMix, 27) + mix)), with the int widened to
        // long.
        return swap ^ (lowMix ^ Integer.rotateLeft(highMix, 27) + mix);
    }

    /**
     * Multiplies each of up to 32 values by a factor of 1 to 128 and divides by |beat| + 1, which
     * is at least 1. Zero stays zero, NaN stays NaN, and infinite values stay infinite.
     */
    public double[] scaleDoubles(double[] base) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int drift = 412882120;
        int beat = reversed ^ 0x189c14c8;
        double[] src = (base == null) ? new double[0] : base;
        int limit = Math.min(src.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; ++i) {
            Double.doubleToLongBits(src[i]);
            int edge = state ^ drift - state - (drift + drift);
            state = edge ^ edge + drift;
            beat = beat ^ Integer.highestOneBit(this.seed) ^ (state ^ state);
            int spin = (drift + this.seed) * 375;
            drift = spin - (beat + spin - (Integer.reverseBytes(beat) ^ state));

            // (x & 0x7f) + 1.0 lies in 1..128. Casting beat to double before abs avoids int
            // overflow, so Integer.MIN_VALUE gives a divisor of 2147483649.
            scaled[i] = src[i] * (((Integer.rotateLeft(drift, 25) + beat ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) beat) + 1.0);
        }

        return scaled;
    }

    /**
     * Hashes the first 64 characters, in order, seeded by seedInit XOR seed. Null and empty text
     * return the starting registers combined.
     */
    public int hashStringInt(String text, int seedInit) {
        int reg = seedInit ^ this.seed;
        int reversed = Integer.reverse(reg);
        int carry = 412882180;
        int tail = reversed ^ 0x189c1504;

        String string = (text == null) ? "" : text;
        int limit = Math.min(string.length(), 64);

        for (int i = 0; i < limit; ++i) {
            char c = string.charAt(i);
            reg = reg - (Integer.lowestOneBit(c) ^ reg) - (carry & 0x396 ^ (carry | carry));
            carry = (reg | c) ^ reg & 0x275;

            // pass-- > 0 runs four times with pass at 3, 2, 1 and 0, so tail is rotated by those
            // amounts. tail never changes during a call, so every character follows the same
            // sequence of branches.
            int pass = 4;
            while (pass-- > 0) {
                if (Integer.rotateLeft(tail, pass & 0x1f) < 1) {
                    carry = carry ^ c ^ ((reg | c) ^ reg & 0xa4);
                } else {
                    // Doubles reg and then subtracts seed.
                    reg += reg - seed;
                }
            }
        }

        return Integer.rotateLeft(carry, 24) + tail ^ reg;
    }

    /**
     * Forward splitter over the first 64 characters. It cuts when bit 1 of the final mix is clear,
     * and the returned list joins back into that prefix.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int core = 412882288;
        int shell = reversedBytes ^ 0x189c1570;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(i);

            int current = this.seed;
            int mixA = state ^ (state * current ^ (state ^ shell));
            Integer.rotateLeft(core, current & 0x1f);
            Integer.lowestOneBit(this.seed);
            // Three dependent updates. Each uses the shell left by the previous one, and mixA and
            // core stay fixed.
            for (int j = 0; j < 3; j++) {
                shell -= (core + mixA) * 409 ^ mixA - shell;
            }
            // Only this line brings the character in. It then reaches state, and through core and
            // shell it affects the cut test and later characters.
            int scaled = (mixA + ch) * 79;
            int next = core ^ (core >> (core & 0x1f)) + (core + shell) * 799;
            state = scaled - (scaled >>> (scaled & 0x1f));
            core = next ^ shell << (next & 0x1f);

            builder.append(ch);
            if (((Integer.rotateLeft(core, 3) ^ state ^ shell) & 2) == 0) {
                out.add(builder.toString());
                builder.setLength(0);
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Packs one long per element, up to 32, and XORs it into acc, so out[i] ^ out[i - 1] recovers
     * step i's value. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int fulcrum = 412882173;
        int counter = bitCount ^ 0x189c14fd;
        int[] feed = (values == null) ? new int[0] : values;
        int cap = Math.min(feed.length, 32);
        long[] target = new long[cap];
        long acc = 0L;

        for (int i = 0; i < cap; ++i) {
            int nudge = feed[i];

            // fulcrum * nudge is the only place the element enters mixA. The rotation by fulcrum's
            // own low five bits depends on the previous step.
            int mixA = fulcrum ^ (fulcrum * nudge ^ Integer.rotateLeft(fulcrum, fulcrum & 0x1f));
            int mixB = mixA + (Integer.reverseBytes(mixA) ^ counter);
            for (int j = 0; j < 4; j++) {
                mixB += Integer.lowestOneBit(counter) ^ state;
            }

            state -= (counter + nudge) * 165;
            // Under int wraparound this holds exactly when state equals 2 * nudge. Only then does
            // the alternate update run, and otherwise counter absorbs 2 * state.
            if (state - nudge == nudge) {
                state = counter * nudge ^ mixB - nudge;
                mixB += state * counter + (nudge + mixB);
            } else {
                counter += state + state;
            }

            fulcrum = (mixB ^ state) + (this.seed + state);
            acc ^= (long) (Integer.rotateLeft(fulcrum, 22) + counter ^ state) << 32 ^ fulcrum & 0xffffffffL;
            target[i] = acc;
        }

        return target;
    }

    /**
     * Scales values the same way as scaleDoubles, but the mix takes in each value's bits, so the
     * factor also depends on the inputs. Output length is min(length, 32).
     */
    public double[] normalizeDoubles(double[] base) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int vigor = 412882689;
        int mark = reversedBytes ^ 0x189c1701;
        double[] src = (base == null) ? new double[0] : base;
        int limit = Math.min(src.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; ++i) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int amp = Integer.reverse(bits) ^ state;
            int call = Integer.rotateRight(state, mark & 0x1f) ^ amp;
            // sel is 0..3 and picks one of four changes to call or mark.
            int sel = (mark ^ call) & 3;
            if (sel != 0) {
                int part;
                if (sel != 1) {
                    if (sel != 2) {
                        call += Integer.highestOneBit(bits) ^ call ^ ((mark | call) ^ mark & 0x194);
                    } else {
                        part = Integer.lowestOneBit(mark) ^ vigor;
                        call ^= part;
                    }
                } else {
                    call = vigor | mark;
                    part = vigor & 0xb0;
                    call ^= part;
                }
            } else {
                mark -= vigor + call ^ call + call;
            }

            mark += vigor * call - (mark ^ vigor);
            vigor += mark >>> (vigor & 0x1f);
            // Toggling seed's lowest set bit in call lowers call exactly when call has that bit
            // set, as long as the bit is below the sign bit. The default seed's lowest set bit is
            // 2. With seed 0 the test compares call with itself and fails.
            if ((Integer.lowestOneBit(this.seed) ^ call) < call) {
                vigor = call ^ Integer.highestOneBit(this.seed);
                call = mark ^ vigor ^ (mark + vigor) * 507;
            } else {
                mark ^= (mark | mark) ^ mark & 0x175;
            }
            state = call ^ vigor + mark;

            scaled[i] = src[i] * (((Integer.rotateLeft(vigor, 31) + mark ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mark) + 1.0);
        }

        return scaled;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one character between ' '
     * (32) and '_' (95). The output has min(length, 64) characters, and null gives "".
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int left = 412882148;
        int right = reversedBytes ^ 0x189c14e4;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = input.charAt(limit - 1 - i);

            for (int loop = 0; loop < 4; loop++) {
                state = left - this.seed ^ (right ^ ch);
                left ^= (right | right) ^ right & 0x3a8;
            }

            int timer;
            // right - seed is compared with the character code, so which branch runs depends on
            // both the running right and the character.
            if (right - this.seed <= ch) {
                timer = right ^ (right - right ^ (Integer.bitCount(left) ^ left));
                state += Integer.rotateLeft(left, state & 0x1f) + (timer << (timer & 0x1f));
            } else {
                timer = right * left;
            }

            left -= left + timer - (timer >> (state & 0x1f));
            right = timer - ((left | state) ^ left & 0x59);
            state += (this.seed + right) * 811 + (Integer.reverseBytes(right) ^ left);

            // (x & 0x3f) + 32 lies in 32..95. For example, 33 gives 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(left, 5) + right ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the reversed first 64 characters into a List and cuts whenever bit 0 of the final mix
     * is clear.
     */
    public List<String> splitGroups(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int marker = 412882402;
        int guard = reversedBytes ^ 0x189c15e2;
        String payload = (text == null) ? "" : text;
        int limit = Math.min(payload.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = payload.charAt(limit - 1 - i);

            int shard = (Integer.highestOneBit(marker) ^ state) - (state ^ marker);
            guard += marker - shard;

            int loops = 4;
            // Four passes, with loops at 4, 3, 2 and 1. Each pass updates marker from the
            // character and guard, and shifts guard down by shard.
            do {
                int current = this.seed;
                marker = (marker + current) * 675 ^ (guard + ch) * 899;
                guard -= shard >>> (current & 0x1f);
            } while (--loops > 0);

            for (int idx = 0; idx < 4; idx++) {
                // idx runs 0..3. shard is replaced unless bitCount(seed) ^ guard equals idx, in
                // which case it is folded with itself instead.
                if ((Integer.bitCount(this.seed) ^ guard) != idx) {
                    shard = marker >>> (shard & 0x1f);
                } else {
                    shard ^= (Integer.bitCount(shard) ^ shard) + (marker >>> (shard & 0x1f));
                }
            }

            int fresh = shard - Integer.rotateRight(guard, shard & 0x1f);
            state = Integer.rotateRight(marker, marker & 0x1f) ^ (Integer.bitCount(this.seed) ^ guard) ^ fresh;

            buf.append(ch);
            if (((Integer.rotateLeft(marker, 6) + guard ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Packs one long per element, up to 32, and subtracts it from acc, so out[i - 1] - out[i]
     * recovers step i's value.
     */
    public long[] mixLongsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int engine = 412882917;
        int needle = reversed ^ 0x189c17e5;
        int[] seq = (values == null) ? new int[0] : values;
        int count = Math.min(seq.length, 32);
        long[] buf = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; ++i) {
            int probe = seq[i];

            int current = this.seed;
            int delta = state - (((needle | state) ^ needle & 0x351) + (needle << (current & 0x1f)));
            // Compares needle ^ seed with engine. The first branch replaces engine with delta's
            // bits below its top set bit.
            if ((needle ^ current) >= engine) {
                needle ^= current + delta;
                engine = Integer.highestOneBit(delta) ^ delta;
            } else {
                delta = (delta + needle) * 443;
            }

            // Three passes. step adds (delta + step) * 539, so every pass shifts engine by a
            // different amount.
            for (int step = 0; step < 3; step++) {
                needle ^= engine & 0x254 ^ (engine | probe) ^ (engine ^ engine);
                engine -= (Integer.reverseBytes(needle) ^ engine) - (delta + step) * 539;
            }

            state = delta ^ (Integer.highestOneBit(engine) ^ needle);
            needle += needle - needle;
            acc -= (long) (Integer.rotateLeft(engine, 9) ^ state ^ needle) << 32 ^ engine & 0xffffffffL;
            buf[i] = acc;
        }

        return buf;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long. Null rows are skipped, and a null
     * matrix returns the starting values packed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int axis = 412882043;
        int pivot = reversedBytes ^ 0x189c147b;
        int depth = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < depth; ++i) {
            int[] band = matrix[i];
            if (band == null) {
                continue;
            }

            int width = Math.min(band.length, 16);
            for (int j = 0; j < width; j++) {
                // width - 1 - j walks each row from its last kept column to 0. For rows longer
                // than 16 it starts at index 15.
                int cell = matrix[i][width - 1 - j];
                int drift = state ^ Integer.rotateRight(pivot, state & 0x1f);
                state = drift - drift * pivot;
                pivot -= Integer.rotateLeft(state, state & 0x1f) - (pivot - cell);

                // Sign test on pivot: negative values rework state, and zero or positive values
                // push pivot further.
                if (pivot < 0) {
                    state += (Integer.bitCount(state) ^ axis) + (Integer.reverseBytes(axis) ^ axis);
                } else {
                    pivot -= (Integer.highestOneBit(state) ^ axis) - (state + state);
                }

                axis ^= state ^ state;
            }
        }

        // The high word is rotateLeft(axis, 4) ^ state ^ pivot, and the low word is axis as
        // unsigned bits.
        return (long) (Integer.rotateLeft(axis, 4) ^ state ^ pivot) << 32 ^ axis & 0xffffffffL;
    }

    /**
     * XORs up to 32 bytes with a stream computed only from salt, seed and position, never from the
     * data. Calling it again on the output with the same salt and seed restores those bytes.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int reg = salt ^ this.seed;
        int reversedBytes = Integer.reverseBytes(reg);
        int clock = 412882367;
        int glow = reversedBytes ^ 0x189c15bf;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; ++i) {
            byte b = data[i];

            int tweak = glow + clock;
            Integer.rotateLeft(clock, clock & 0x1f);
            for (int j = 0; j < 4; j++) {
                tweak = clock - reg;
            }
            int lift = reg ^ tweak;
            clock = lift ^ lift;
            reg -= (reg + tweak) * 565;
            int spin = (tweak + clock) * 679;
            glow = spin & 0x1d4 ^ (this.seed | spin);

            // The cast keeps the low 8 bits, so only the stream's low byte matters, and b's sign
            // extension affects only bits that are dropped.
            out[i] = (byte) (b ^ (Integer.rotateLeft(clock, 8) - glow ^ reg));
        }

        return out;
    }

    /**
     * Forward splitter over the first 64 characters. It cuts when bit 1 of the final mix is clear.
     */
    public List<String> splitPieces(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int sway = 412882107;
        int pull = bitCount ^ 0x189c14bb;
        String bits = (text == null) ? "" : text;
        int total = Math.min(bits.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < total; ++i) {
            char ch = bits.charAt(i);

            int glow = pull + state;
            int mix = sway + glow;
            int pass = 4;
            // pass is 3, 2, 1 and 0 inside the body, so the test glow * 535 != pass is checked
            // against each of those values.
            while (pass-- > 0) {
                if (glow * 535 != pass) {
                    mix ^= state + ch;
                } else {
                    mix = glow * 731 + ((pull | pass) ^ pull & 0x112);
                }
            }

            int tilt;
            // Precedence gives ((mix | pull) ^ (mix & 6)) != mix. When it holds, state also drops
            // by the character code.
            if (((mix | pull) ^ mix & 6) != mix) {
                tilt = mix - (pull - pull - this.seed * mix);
                state -= ch;
            } else {
                tilt = mix + ((Integer.lowestOneBit(mix) ^ state) + (Integer.reverse(pull) ^ state));
            }

            int next = tilt + (Integer.rotateLeft(pull, ch & 0x1f) - (pull + tilt) * 111);
            int weight = pull + (((state | state) ^ state & 0x37) - (state - this.seed));
            int spread = Integer.bitCount(state) ^ state;
            int current = this.seed;
            pull = weight ^ (spread ^ weight * current);
            sway = next - (Integer.rotateLeft(pull, current & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ state));

            buf.append(ch);
            if (((Integer.rotateLeft(sway, 30) - pull ^ state) & 2) == 0) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }

        return pieces;
    }

    /**
     * Mixes one int with seed through a single conditional update.
     */
    public int finalizeInt(int signal) {
        int halo = this.seed ^ signal;
        int bloom = Integer.reverse(halo) ^ 0x189c17f8;
        int first = halo + ((halo | signal) ^ halo & 0x311 ^ (Integer.lowestOneBit(412882936) ^ halo));
        int flare = 0x189c17f8 ^ first - bloom;
        int spread = first + (first + signal + (bloom - bloom));

        // (bloom | bloom) is bloom, so this compares signal with bloom after the 0x3e4 bits are
        // cleared.
        if (((bloom | bloom) ^ bloom & 0x3e4) == signal) {
            int turn = bloom + (bloom - signal ^ (spread ^ flare));
            bloom = flare - turn + (turn ^ spread);
        } else {
            spread ^= signal * bloom;
        }

        // ^ binds after the rotate call, so the three values are XORed as they are.
        return Integer.rotateLeft(flare, 6) ^ spread ^ bloom;
    }

    /**
     * Folds up to the first 32 longs into state and mix, reading them from index depth - 1 back to
     * 0. Null or empty input returns the starting values packed.
     */
    public long hashLongs(long[] data) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x189c159b;
        long[] stream = (data == null) ? new long[0] : data;
        int depth = Math.min(stream.length, 32);

        for (int i = 0; i < depth; ++i) {
            long block = stream[depth - 1 - i];

            int warp = mix + (state + mix + (state ^ state));
            int pulse = warp - (warp << (state & 0x1f));
            // block ^ block >>> 32 puts high XOR low into the low word, which the cast keeps. For
            // example, 0x0000000100000002 gives 3.
            int spread = (int) (block ^ block >>> 32) + 412882331;
            mix = pulse - (spread * 215 - (state >>> (pulse & 0x1f)));

            for (int k = 0; k < 4; k++) {
                // mix + k is compared with 30 for k from 0 to 3, so the four passes can split
                // between the two updates.
                if (mix + k > 30) {
                    state -= spread;
                } else {
                    state += (412882331 << (this.seed & 0x1f)) - ((0x189c159b | mix) ^ 0x11);
                }
            }
        }

        // Parsed as ((long)(...) << 32) ^ (412882331 & 0xffffffffL).
        return (long) (Integer.rotateLeft(412882331, 14) + mix ^ state) << 32 ^ 412882331 & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null becomes "") plus a hex
     * suffix from the running state. LinkedHashMap keeps keys in first-seen order, and the same
     * string can be counted under different keys when its suffix differs.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int store = 412882476;
        int delta = bitCount ^ 0x189c162c;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < size; ++i) {
            String candidate = values[i];
            int h = candidate == null ? 0 : candidate.hashCode();

            delta ^= (this.seed + store) * 5 - (Integer.reverse(delta) ^ store);
            // Modes 2 and 3 grow store, mode 0 reworks delta, and mode 1 changes neither.
            int mode = (Integer.highestOneBit(h) ^ delta) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Arithmetic >> keeps the sign, so this pushes store further from zero, and a
                    // shift of 0 doubles it.
                    store += store >> (h & 0x1f);
                }
            } else {
                delta = (delta ^ Integer.reverse(store)) + (state ^ store);
            }

            int gate = (delta | h) ^ delta & 0x3ae;
            state = gate ^ (delta ^ gate);

            // The suffix is (x & 0x1f) written in hex, so it is one or two characters: 9 gives "9"
            // and 26 gives "1a".
            String key = ((candidate == null) ? "" : candidate.trim())
                    + Integer.toHexString((Integer.rotateLeft(store, 27) ^ state ^ delta) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1, and an existing key goes up by one.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one character between 32
     * and 95. The output has one character per character read.
     */
    public String encodeAscii(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int baseReg = 412882679;
        int weave = reversed ^ 0x189c16f7;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder dst = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            char ch = src.charAt(limit - 1 - i);

            int mix = state ^ ((baseReg | weave) ^ baseReg & 0x1f4);
            baseReg -= (mix ^ baseReg) + (mix + ch);

            int twist = 4;
            do {
                // twist counts down 4, 3, 2, 1. Each pass XORs in a rotation of weave, except when
                // mix ^ weave equals twist, in which case baseReg is rotated into itself.
                if ((mix ^ weave) != twist) {
                    baseReg ^= Integer.rotateRight(weave, this.seed & 0x1f);
                } else {
                    baseReg += Integer.rotateRight(baseReg, twist & 0x1f);
                }
            } while (--twist > 0);

            int spread = (weave ^ ch) + (weave + baseReg) * 27;
            // The shift amount ch & 0x1f makes the character change how much of spread is removed.
            weave = spread - (spread >> (ch & 0x1f));
            state = mix + ((this.seed + weave) * 135 + (weave ^ mix));

            dst.append((char) (((Integer.rotateLeft(baseReg, 25) ^ state ^ weave) & 0x3f) + 32));
        }

        return dst.toString();
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix of 0 to 1f, as countStrings
     * does, but with a different register chain. Key order follows first appearance.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int gear = 412882824;
        int ratio = reversedBytes ^ 0x189c1788;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < size; ++i) {
            String candidate = values[i];
            int h = candidate == null ? 0 : candidate.hashCode();

            int spell = gear + (state - gear ^ (state + h) * 379);
            int transform = spell - Integer.rotateLeft(ratio, spell & 0x1f);
            state = Integer.rotateRight(state, state & 0x1f) - (transform + ratio) * 969;

            // mode is 0..3. Modes 2 and 3 rebuild transform from ratio and state, mode 1 mixes
            // state with ratio, and every nonzero mode then subtracts summon.
            int mode = (Integer.bitCount(state) ^ transform) & 3;
            if (mode != 0) {
                int summon;
                if (mode != 1) {
                    transform = Integer.lowestOneBit(ratio) ^ state;
                    summon = h + ratio;
                } else {
                    summon = ((state | ratio) ^ state & 0x1d3) + state * ratio;
                }
                transform -= summon;
            } else {
                state += this.seed ^ transform ^ ratio - state;
            }

            // Two passes, each folding state into ratio and state.
            int loops = 2;
            do {
                ratio ^= state >> (state & 0x1f);
                state += (state | state) ^ state & 0x8b;
            } while (--loops > 0);

            gear = transform - transform + (ratio - this.seed);

            String base = (candidate == null) ? "" : candidate.trim();
            // The suffix comes from gear, ratio and state after this element, so the same string
            // can get different suffixes at different positions.
            String trimmed = base + Integer.toHexString((Integer.rotateLeft(gear, 7) - ratio ^ state) & 0x1f);

            Integer prev = out.get(trimmed);
            out.put(trimmed, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Mixes one int with seed. style, taken from a rotation of a constant by basis & 31, decides
     * whether drift, lane or basis is reworked before the final combination.
     */
    public int mixBits(int input) {
        int basis = seed ^ input;
        int twine = Integer.reverse(basis);
        int drift = 412882212;
        // input & 0x1f keeps the shift in 0..31.
        int shift = input & 0x1f;
        int lane = (twine ^ 0x189c1524) + ((412882212 << shift) - (Integer.reverseBytes(input) ^ 0x189c1524));
        int style = Integer.rotateLeft(412882212, basis & 0x1f) & 3;
        int upper;
        int lower;
        if (style != 0) {
            if (style == 1) {
                drift = -17428696 + (basis - basis);
            } else if (style != 2) {
                if (style != 3) {
                    drift = 412882212 - (412882212 >>> shift);
                } else {
                    lane ^= seed + basis - basis * lane;
                }
            } else {
                upper = basis | 0x189c1524;
                lower = basis & 0x35c;
                basis -= upper ^ lower;
            }
        } else {
            upper = (0x189c1524 | basis) ^ 0x100;
            lower = 412882212 * basis;
            basis -= upper ^ lower;
        }

        // tuned brings together drift and basis, each reversed, with lane used in both terms.
        int tuned = drift + ((Integer.reverse(drift) ^ lane) - (Integer.reverse(basis) ^ lane));
        int gust = basis - (tuned + input ^ Integer.rotateLeft(tuned, seed & 0x1f)) - (lane - input);
        return (seed | gust) ^ gust & 0x9c ^ (lane & 0x268 ^ (lane | gust)) ^ (gust ^ Integer.rotateLeft(tuned, 24));
    }

    /**
     * Produces one int per position, up to 32. aura carries from each element to the next, so
     * output[i] depends on the steps before it.
     */
    public int[] transformInts(int[] values) {
        int aura = Integer.reverse(seed) ^ 0x189c163d;
        int[] input = values == null ? new int[0] : values;
        int span = Math.min(input.length, 32);
        int[] output = new int[span];

        for (int i = 0; i < span; ++i) {
            int ping = input[i];

            int zoom = (aura + 412882493) * 415;
            Integer.reverseBytes(aura + ((seed + 412882493) * 267 - Integer.rotateLeft(412882493, ping & 0x1f)));
            aura = Integer.bitCount(zoom) ^ 0x189c163d;
            int drift = zoom + (aura - zoom ^ (zoom ^ 0x189c163d));
            Integer.rotateLeft(aura, 29);

            // Two passes. Each shifts aura by its own low bits and adds drift shifted by seed &
            // 0x1f.
            for (int iter = 0; iter < 2; iter++) {
                aura = (aura >> (aura & 0x1f)) + (drift << (seed & 0x1f));
            }

            // Parsed as (rotateLeft(412882493, 1) + aura) ^ drift.
            output[i] = Integer.rotateLeft(412882493, 1) + aura ^ drift;
        }

        return output;
    }

    /**
     * Produces up to 32 bytes. Unlike xorBytes, the data byte affects the registers through the
     * branch test and, on one branch, guard.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int echo = salt ^ this.seed;
        int reversedBytes = Integer.reverseBytes(echo);
        int guard = 412882085;
        int swirl = reversedBytes ^ 0x189c14a5;
        int span = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];

        for (int i = 0; i < span; ++i) {
            byte b = data[i];

            int fold = echo ^ swirl - seed;
            echo = fold + (guard * fold - Integer.rotateRight(fold, fold & 0x1f));
            int crisp;
            // Signed int comparison. It is true when b is negative and the sum does not wrap, or
            // when a positive b makes swirl + b overflow. For example, swirl = 5 and b = -3 give 2
            // < 5.
            if (swirl + b < swirl) {
                guard = echo >>> (guard & 0x1f) ^ (b ^ guard);
                crisp = swirl ^ guard;
            } else {
                crisp = seed * echo;
            }
            guard ^= crisp;

            int wave = swirl ^ (swirl << (guard & 0x1f)) + (swirl + guard) * 429;
            Integer.reverse(guard);
            for (int j = 0; j < 2; j++) {
                echo ^= ((seed | wave) ^ wave & 0x34c) - ((guard | guard) ^ guard & 0x11a);
            }
            int lift = guard >> (wave & 0x1f);
            swirl = lift - echo + (lift << (lift & 0x1f));

            // Only the low 8 bits of (rotateLeft(guard, 2) - swirl) ^ echo are kept.
            out[i] = (byte) (Integer.rotateLeft(guard, 2) - swirl ^ echo);
        }

        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix, as countStrings does. A null
     * array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int tracker = 412882441;
        int drift = reversed ^ 0x189c1609;
        String[] list = values == null ? new String[0] : values;
        int limit = Math.min(list.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; ++i) {
            String candidate = list[i];
            int hash = candidate == null ? 0 : candidate.hashCode();

            // True unless drift is Integer.MAX_VALUE, where drift + 1 wraps to Integer.MIN_VALUE.
            if (drift + 1 > drift) {
                tracker -= state + state;
            } else {
                drift -= ((tracker | state) ^ tracker & 0xb3) - (tracker ^ drift);
            }

            int fold = tracker ^ (drift ^ state);
            drift ^= (drift | state) ^ drift & 0xbd;
            // The string's hashCode enters here, and through tracker it affects state and the key
            // suffix.
            tracker = fold + (hash + fold + (state + fold));
            int spread = state - drift * drift;
            int shifted = spread ^ spread >> (tracker & 0x1f);
            state = shifted ^ (Integer.reverseBytes(tracker) ^ shifted);

            String base = (candidate == null) ? "" : candidate.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(tracker, 23) - drift ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Builds up to 32 derived ints from caret, patch and state, then sorts them. Like sortInts, it
     * returns the derived values, not the input.
     */
    public int[] sortSelection(int[] seq, boolean asc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int caret = 412882548;
        int patch = bitCount ^ 0x189c1674;
        int[] src = seq == null ? new int[0] : seq;
        int count = Math.min(src.length, 32);
        int[] stash = new int[count];

        for (int i = 0; i < count; ++i) {
            int theta = src[i];

            int riffle = caret + state;
            // Three dependent updates to patch, each using the previous patch.
            for (int j = 0; j < 3; j++) {
                patch -= Integer.bitCount(this.seed) ^ patch;
            }
            patch ^= Integer.rotateRight(caret, this.seed & 0x1f);

            int pass = 4;
            do {
                patch = patch + (caret - patch - (caret ^ state)) + riffle;
            } while (--pass > 0);

            caret = caret + (caret + patch - (Integer.lowestOneBit(state) ^ state)) ^ ((state | state) ^ state & 0x7a);
            stash[i] = Integer.rotateLeft(caret, 8) - patch ^ state;
        }

        // selection sort; the flag selects the comparison
        for (int i = 0; i < count; ++i) {
            // Finds the extreme value among positions i to count - 1 and swaps it into i. Strict
            // comparison keeps the first of equal candidates, but swaps can move equal values past
            // each other. Ascending [3,1,2]: i = 0 picks 1 and gives [1,3,2]; i = 1 picks 2 and
            // gives [1,2,3].
            int slot = i;
            for (int j = i + 1; j < count; ++j) {
                boolean go = asc ? stash[j] < stash[slot] : stash[j] > stash[slot];
                if (go) {
                    slot = j;
                }
            }
            // When slot is still i, the swap leaves the array unchanged.
            int tmp = stash[i];
            stash[i] = stash[slot];
            stash[slot] = tmp;
        }

        return stash;
    }

    /**
     * Hashes the first 64 characters, read from last to first, seeded by seedMix XOR seed. Null
     * and empty text return the starting registers combined.
     */
    public int hashWithSeed(String text, int seedMix) {
        int register = seedMix ^ seed;
        int reversedBytes = Integer.reverseBytes(register);
        int head = 412882569;
        int veil = reversedBytes ^ 0x189c1689;
        String payload = (text == null) ? "" : text;
        int limit = Math.min(payload.length(), 64);

        for (int i = 0; i < limit; ++i) {
            char item = payload.charAt(limit - 1 - i);
            // The character's low five bits set both the shift of register and the rotation of
            // dip.
            int shift = item & 0x1f;
            int spin = register ^ (register >> shift) + Integer.rotateLeft(head, head & 0x1f);
            int dip = veil - (Integer.reverseBytes(item) ^ head);
            int mid = head + (spin - spin - Integer.rotateRight(dip, shift));
            veil = dip - (mid >> (seed & 0x1f));
            head = mid ^ ((item | veil) ^ veil & 0x11c ^ veil + spin);
            register = spin + (((spin | head) ^ spin & 0x2cf) + (veil ^ head));
        }

        // The three registers left by the last character read are XORed together, with head
        // rotated by 25.
        return Integer.rotateLeft(head, 25) ^ register ^ veil;
    }

    /**
     * Starts the mix from MixHasher3.mixSingleInt(value), creating a new MixHasher3 on every call,
     * then stirs the result with seed over three passes and one final round.
     */
    public int mixInt(int value) {
        int seedMix = new MixHasher3().mixSingleInt(value);
        int combined = this.seed ^ seedMix;
        int glow = Integer.bitCount(combined) ^ 0x189c15be;
        int rootStir = seedMix + combined - Integer.rotateLeft(glow, this.seed & 0x1f) ^ glow;

        int pass = 3;
        do {
            rootStir += Integer.rotateRight(412882366, 30) + combined * rootStir;
            combined -= 412882366 >> (combined & 0x1f);
        } while (--pass > 0);

        int spike = 412882366 - (rootStir * combined + (Integer.reverseBytes(seed) ^ rootStir));
        // round-- > 0 checks 1 and leaves round at 0, so the body runs once and reverse(round) is
        // reverse(0), which is 0.
        int round = 1;
        while (round-- > 0) {
            combined -= Integer.rotateRight(combined, seed & 0x1f);
            rootStir = seed * spike + (Integer.reverse(round) ^ combined);
        }

        // Parsed as ((seed | rootStir) ^ (rootStir & 0x3b)) ^ (rotateLeft(spike, 11) - rootStir).
        return (seed | rootStir) ^ rootStir & 0x3b ^ Integer.rotateLeft(spike, 11) - rootStir;
    }

    /**
     * After the first line, first and second are used only through first ^ second. So
     * combineInts(a, b) equals combineInts(b, a), and an equal pair such as (7, 7) gives the same
     * result as (0, 0).
     */
    public int combineInts(int first, int second) {
        int seedMix = first ^ second ^ seed;
        int twine = Integer.reverseBytes(seedMix) ^ 0x189c17e2;
        int anchor = seedMix + (seedMix * twine + (twine >> 2));

        // twine is multiplied by the same constant twice, with int wraparound.
        for (int i = 0; i < 2; ++i) {
            twine *= 412882914;
        }

        int axis = anchor ^ (Integer.highestOneBit(412882914) ^ anchor) - (Integer.reverseBytes(seed) ^ twine);
        return axis ^ Integer.rotateLeft(
                0x189c17e2 ^ 412882914 - axis ^ (axis >>> (seed & 0x1f)) + (twine << (twine & 0x1f)), 25) - twine;
    }
}
