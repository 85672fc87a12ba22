/*
 * Deterministic bit-mixing routines keyed by the public seed field. Each method starts its local
 * state from seed, usually alongside a fixed constant or the caller's key. It then feeds each
 * input element, character or count through wrapping int arithmetic, shifts, rotations and bit or
 * byte reversals, and turns the final state into hashes, arrays, encoded strings, split strings or
 * maps. Inputs are bounded first: strings to their first 64 characters, arrays to 32 elements,
 * grids to 16 by 16, and counts to 0 through 64; a null input acts as empty. Methods write no
 * fields and do not call one another, so calls can come in any order.
 */
package app.hash51;

import app.hash91.IntSequencer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {

    public final long baseKey = 781925609L;
    /**
     * Public and writable; every method below reads it, most of them several times per call, so
     * each result depends on the seed at call time as well as on the arguments.
     */
    public int seed = 713959;

    /**
     * Splits the first 64 characters, taken from last to first, into consecutive pieces whose ends
     * are picked by the mixing state, so joining the returned pieces gives that prefix reversed;
     * for "abc" the pieces together read "cba". A null or empty string yields an empty array, and
     * no piece is empty.
     */
    public String[] splitText(String source) {
        int mix = seed;
        int extra = 781926069;
        int trace = Integer.reverseBytes(mix) ^ 0x2E9B3EB5;
        String input = source == null ? "" : source;
        int capped = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < capped; index++) {
            char current = input.charAt(capped - 1 - index);
            // The subtraction trace - trace is zero, so step is extra plus extra shifted left by
            // the low five bits of mix.
            int step = extra + ((extra << (mix & 31)) - (trace - trace));
            // Addition binds tighter than XOR, so probe is mix ^ (step + mix).
            int probe = mix ^ step + mix;
            // The square wraps on overflow and can come out negative, so this branch can fire for
            // large probes as well as small ones.
            if (probe * probe <= current) {
                trace ^= trace << (trace & 31) ^ trace >> (current & 31);
                mix = probe ^ probe >> (step & 31);
            } else {
                mix = probe - seed;
            }
            Integer.reverseBytes(trace);

            // The body reads neither round nor the old mix, so four passes leave the same value as
            // one: (seed ^ step) + (step + step) * 713.
            for (int round = 0; round < 4; round++) {
                mix = (seed ^ step) + (step + step) * 713;
            }

            extra = step ^ (Integer.reverseBytes(current) ^ trace) + (Integer.bitCount(mix) ^ step);
            // trace - (trace - seed) reduces to seed, so from the second character on each step
            // begins with trace equal to seed.
            trace = trace - (trace - seed);
            builder.append(current);

            // A piece closes when the low two bits of (rotateLeft(extra, 7) + trace) ^ mix are
            // both zero; the current character is already appended, so it ends that piece.
            if (((Integer.rotateLeft(extra, 7) + trace ^ mix) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the characters after the last boundary, so every character read lands in exactly
        // one piece.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Because left and right enter only through left ^ right ^ seed, the result is symmetric:
     * mixPair(a, b) equals mixPair(b, a), and any two pairs with the same XOR, such as (5, 3) and
     * (6, 0), give the same value.
     */
    public int mixPair(int left, int right) {
        int state = left ^ right ^ seed;
        int hs = Integer.reverseBytes(state) ^ 0x2E9B3E75;
        int spin = 0x2E9B3E75 ^ state ^ Integer.rotateLeft(hs, 21);
        int drift = hs - (Integer.rotateLeft(spin, hs & 31) - (state ^ spin));
        int blend = state + (spin + seed - (drift + seed) * 537);
        // Java binds & before ^ before |, so each masked group reads (x | y) ^ (x & mask), for
        // example (blend | drift) ^ (blend & 0x336).
        int result = blend - ((blend | drift) ^ blend & 0x336) ^ (seed + drift ^ ((spin | spin) ^ spin & 0x10C));
        int stage = 4;

        // Runs four times, with stage 4, 3, 2, 1 as the threshold; the else branch grows spin by
        // its own wrapped square.
        do {
            if ((Integer.highestOneBit(seed) ^ result) >= stage) {
                result = (Integer.reverse(seed) ^ spin) - ((drift | spin) ^ drift & 0x2E2);
            } else {
                spin += spin * spin;
            }
        } while (--stage > 0);

        // drift does not change here, so each of the four rounds adds the same unsigned shift of
        // drift plus spin ^ result.
        for (int i = 0; i < 4; i++) {
            result += (drift >>> (drift & 31)) + (spin ^ result);
        }

        // Subtraction binds tighter than XOR: the value returned is result ^ (rotateLeft(spin, 11)
        // - drift).
        return result ^ Integer.rotateLeft(spin, 11) - drift;
    }

    /**
     * Folds puzzle, seed and a string's length into one int. The characters read below are not
     * kept in the state, so two strings whose lengths, capped at 64, are equal give the same
     * result for the same puzzle.
     */
    public int hashWithSeed(String text, int puzzle) {
        int signal = puzzle ^ seed;
        int spin = 781926473;
        int flux = Integer.bitCount(signal) ^ 0x2E9B4049;
        String value = text == null ? "" : text;
        int bound = Math.min(value.length(), 64);

        for (int i = 0; i < bound; i++) {
            value.charAt(bound - 1 - i);
            // spin ^ spin is zero, so signal becomes signal ^ (lowestOneBit(spin) ^ flux).
            signal = signal + (spin ^ spin) ^ (Integer.lowestOneBit(spin) ^ flux);

            int drift = 2;

            // Post-decrement makes the body see drift as 1 and then 0: on the else branch the
            // first pass subtracts seed from signal and the second adds spin - seed.
            while (drift-- > 0) {
                // The product wraps, so for odd flux this holds only when signal is 1, while for
                // even flux other signals also pass; when flux is zero it holds for every signal.
                if (signal * flux == flux) {
                    spin ^= spin - signal;
                } else {
                    signal -= spin * drift - (spin - seed);
                }
            }

            int register = 4;

            // Four passes, with register 4, 3, 2, 1 scaling the spin term.
            do {
                flux = flux - (spin + signal) * 465 + spin * register;
            } while (--register > 0);

            spin ^= flux >> (spin & 31);
        }

        return Integer.rotateLeft(spin, 21) - flux ^ signal;
    }

    /**
     * Uses the same framing as splitText: last character first over at most 64 characters, with
     * its own state, returned as a list. A frame closes when bits 1 and 2 of the audit value are
     * both clear.
     */
    public java.util.List<String> chunkText(String payload) {
        int mix = seed;
        int digest = 781925957;
        int marker = Integer.reverseBytes(mix) ^ 0x2E9B3E45;
        String sample = payload == null ? "" : payload;
        int limit = Math.min(sample.length(), 64);
        List<String> frames = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int cursor = 0;

        while (cursor < limit) {
            char element = sample.charAt(limit - 1 - cursor);
            // The signed test is true when the masked value is zero or has its top bit set.
            if (((digest | marker) ^ digest & 0x392) <= 0) {
                marker = (mix | digest) ^ mix & 0x281;
            } else {
                digest += marker - seed;
            }

            int base = (mix + marker) * 213 ^ mix >> (seed & 31);
            mix = base ^ (Integer.highestOneBit(digest) ^ marker) + ((base | digest) ^ base & 0x114);
            int next = marker ^ (Integer.highestOneBit(element) ^ mix) + ((marker | marker) ^ marker & 0x2CC);
            // The rotation count comes from the character code, so equal characters rotate digest
            // by the same amount.
            digest += Integer.rotateLeft(digest, element & 31);
            // digest ^ digest is zero, so marker simply takes next.
            marker = next - (digest ^ digest);

            int step = 3;

            // Three passes, with step 3, 2, 1; the comparison is signed, so any rotated value with
            // its top bit set takes the first branch.
            do {
                if (Integer.rotateRight(mix, digest & 31) < step) {
                    marker -= mix - element - (marker - element);
                } else {
                    marker ^= Integer.rotateRight(mix, mix & 31) ^ (Integer.bitCount(step) ^ marker);
                }
            } while (--step > 0);

            builder.append(element);
            // Masking with 6 keeps bits 1 and 2: an audit value ending in binary 001 closes a
            // frame, and one ending in 010 does not.
            if (((Integer.rotateLeft(digest, 13) - marker ^ mix) & 6) == 0) {
                frames.add(builder.toString());
                builder = new StringBuilder();
            }

            cursor += 1;
        }

        if (builder.length() > 0) {
            frames.add(builder.toString());
        }
        return frames;
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys are ns, then the key text, then a
     * lowercase hex tag from the running state. The tag for an entry depends on every entry before
     * it, so an equal label can get a different tag at another position.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> data, String ns) {
        int accumulator = seed;
        int bias = 781926463;
        int score = Integer.reverseBytes(accumulator) ^ 0x2E9B403F;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();

        // A null map returns the empty map at once; a null namespace below becomes an empty
        // prefix.
        if (data == null) {
            return out;
        }

        String scope = ns == null ? "" : ns;

        for (java.util.Map.Entry<String, String> item : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so label and its hash are
            // always defined.
            String label = String.valueOf(item.getKey());
            int signature = label.hashCode();

            int round = 4;

            do {
                score = score - seed - (bias + signature) * 531;
                bias ^= score * score;
            } while (--round > 0);

            // XOR with the lowest set bit clears that bit; of the phases, only 2 and 3 change
            // accumulator here.
            int phase = (Integer.lowestOneBit(accumulator) ^ accumulator) & 3;

            if (phase == 0) {
                Integer.rotateLeft(bias, score & 31);
            } else if (phase != 1) {
                accumulator += seed * bias + (score + signature) * 963;
            }

            accumulator = (accumulator ^ Integer.lowestOneBit(seed)) + (Integer.reverseBytes(bias) ^ bias);
            score = Integer.rotateLeft(accumulator, seed & 31);
            bias = bias - ((signature | bias) ^ bias & 0x14F ^ (Integer.reverseBytes(accumulator) ^ accumulator));

            int tag = Integer.rotateLeft(bias, 11) ^ accumulator ^ score;
            // If two generated keys coincide, the later entry replaces the earlier one's value;
            // values pass through String.valueOf, so a null value is stored as "null".
            out.put(scope + label + Integer.toHexString(tag), String.valueOf(item.getValue()));
        }
        return out;
    }

    /**
     * Builds one mixed value per input element, at most 32, and then orders those mixed values
     * rather than the inputs: descending when priority is true, ascending otherwise. Null input
     * gives an empty array.
     */
    public int[] sortInts(int[] data, boolean priority) {
        int carry = seed;
        int slot = Integer.reverse(carry) ^ 0x2E9B3EDC;
        int sinkA = 781926108;
        int span = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[span];

        for (int index = 0; index < span; index++) {
            int value = data[index];
            int scaled = (carry + value) * 279;
            carry = scaled + ((seed | scaled) ^ scaled & 0x1D8);

            for (int phase = 0; phase < 4; phase++) {
                if (Integer.rotateRight(sinkA, seed & 31) <= slot) {
                    slot ^= slot >> (value & 31);
                } else {
                    slot = (carry + phase) * 611 - (Integer.reverse(sinkA) ^ sinkA);
                }
            }

            slot = slot * value + (slot - value);
            sinkA += carry ^ slot;

            // The low two bits of a square, even a wrapped one, are only 0 or 1, so of these
            // updates only case 0 or case 1 is taken.
            switch (sinkA * sinkA & 3) {
                case 0:
                    sinkA += (seed + slot) * 347 ^ sinkA >>> (value & 31);
                    break;
                case 1:
                    carry -= (carry + sinkA) * 559;
                    break;
                case 2:
                    slot = carry ^ value;
                    break;
                default:
                    carry ^= carry << (carry & 31) ^ Integer.rotateRight(carry, seed & 31);
                    break;
            }

            // Read as (rotateLeft(sinkA, 22) + slot) ^ carry.
            out[index] = (Integer.rotateLeft(sinkA, 22) + slot ^ carry);
        }

        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
        // position rank, about n*n/2 comparisons for n values. Strict comparisons keep the first
        // of equal values as best, and with span 0 or 1 the loop does not run.
        int rank = 0;

        while (rank < span - 1) {
            int best = rank;

            for (int walk = rank + 1; walk < span; walk++) {
                if (priority ? out[walk] > out[best] : out[walk] < out[best]) {
                    best = walk;
                }
            }

            int swap = out[rank];
            out[rank] = out[best];
            out[best] = swap;
            rank += 1;
        }

        return out;
    }

    /**
     * Like hashWithSeed, the loop steps once per character of the first 64 but does not feed the
     * character into the state, so the result depends on seed, puzzle and that capped length.
     */
    public int foldString(String text, int puzzle) {
        int accent = puzzle ^ seed;
        int spin = 781926264;
        int flux = Integer.bitCount(accent) ^ 0x2E9B3F78;
        int cursor = 0;
        String value = text == null ? "" : text;
        int bound = Math.min(value.length(), 64);

        while (cursor < bound) {
            value.charAt(cursor);
            // accent ^ accent is zero, so flux is unchanged here.
            flux += accent ^ accent;

            int drift = 3;

            // Three passes, with drift 3, 2, 1: each subtracts seed + accent from flux and then
            // rescales accent.
            do {
                flux -= seed + accent;
                accent -= (accent + drift) * 615;
            } while (--drift > 0);

            int turn = spin - (Integer.reverse(accent) ^ spin);
            int square = accent ^ accent * accent;
            accent = square - ((Integer.reverseBytes(flux) ^ turn) - (flux ^ square));
            spin = turn ^ (flux + accent) * 803 + ((accent | turn) ^ accent & 0x3D4);
            cursor += 1;
        }

        // Read as (rotateLeft(spin, 10) + flux) ^ accent.
        return Integer.rotateLeft(spin, 10) + flux ^ accent;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Each character is the low six bits of the mixed state plus 32, so it lies
     * between space (32) and underscore (95).
     */
    public String encodeText(String sample) {
        int mix = seed;
        int drift = 781926269;
        int bias = Integer.reverseBytes(mix) ^ 0x2E9B3F7D;
        String source = sample == null ? "" : sample;
        int span = Math.min(source.length(), 64);
        StringBuilder target = new StringBuilder();
        int idx = 0;

        while (idx < span) {
            char token = source.charAt(idx);
            drift = drift - (bias >>> (mix & 31)) - ((mix | token) ^ mix & 0x2B4 ^ ((mix | bias) ^ mix & 0x20F));

            // Fires only when bias is exactly 13 above the character code.
            if (bias - token == 13) {
                mix = mix + (drift - bias - (drift ^ drift)) ^ ((drift | drift) ^ drift & 0x2B7);
            } else {
                bias ^= Integer.bitCount(seed);
            }

            // The low two bits of bias ^ seed pick the update; case 0 adds bias - bias, which is
            // zero, so mix is left as it was.
            switch ((bias ^ seed) & 3) {
                case 0:
                    mix += bias - bias;
                    break;
                case 1:
                    drift += (mix ^ token) + (mix + bias) * 133;
                    break;
                case 2:
                    // drift - drift is zero, so this adds drift * bias to mix.
                    mix += drift - drift + drift * bias;
                    break;
                default:
                    drift ^= (drift + mix) * 39;
                    break;
            }

            // Read as (drift - bias) ^ (drift * bias).
            bias = drift - bias ^ drift * bias;
            mix += token + bias + (seed ^ mix);

            // For example, a state whose low six bits are 33 emits character 65, the letter A.
            target.append((char) (((Integer.rotateLeft(drift, 10) + bias ^ mix) & 63) + 32));
            idx += 1;
        }

        return target.toString();
    }

    /**
     * Scans up to 32 elements and returns the last position whose derived deviation equals puzzle,
     * or -1 when none does; the element is compared only after mixing, not directly with puzzle.
     */
    public int indexOfValue(int[] sample, int puzzle) {
        int motif = seed ^ puzzle;
        int signature = Integer.reverseBytes(motif) ^ 0x2E9B3FA1;
        int strength = 781926305;
        int deviation = 0;
        int found = -1;
        int span = sample == null ? 0 : Math.min(sample.length, 32);
        int cursor = 0;

        while (cursor < span) {
            // Expands to signature + motif - strength - motif + sample[cursor], so motif cancels
            // and shifted is signature - strength + sample[cursor], wrapping.
            int shifted = signature + (motif - strength - (motif - sample[cursor]));
            int folded = shifted ^ ((seed | shifted) ^ shifted & 0x34E);

            signature = Integer.rotateLeft(folded, folded & 31) - (motif + strength);
            motif ^= seed * motif ^ (Integer.reverseBytes(motif) ^ strength);

            // (strength | strength) ^ (strength & 0xAB) is strength with the 0xAB bits cleared;
            // 0xAB has bits 0 and 1 set, so the low two bits are zero and case 0 is the one taken.
            switch (((strength | strength) ^ strength & 0xAB) & 3) {
                case 0:
                    strength = strength - (motif + strength);
                    break;
                case 1:
                    strength += (seed + motif) * 943;
                    break;
                default:
                    motif ^= motif >> (seed & 31) ^ motif * seed;
                    break;
            }

            deviation = Integer.rotateLeft(strength, 19) - signature ^ motif;
            // A later match overwrites found, which is why the last matching index is returned.
            if (deviation == puzzle) {
                found = cursor;
            }
            cursor += 1;
        }
        return found;
    }

    /**
     * Returns a running 64-bit sum: out[i] is out[i - 1] plus a word whose high half comes from
     * the mixed state and whose low half is drift read unsigned, so carries from the low half
     * spill into the high half and the sum wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int mod = seed;
        Integer.bitCount(mod);

        int span = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[span];
        int drift = 781926333;
        long sink = 0L;
        int index = 0;

        while (index < span) {
            int piece = values[index];
            // & binds before ^, so start is (seed | drift) ^ (drift & 0x2ED).
            int start = (seed | drift) ^ drift & 0x2ED;
            int bias = start + (mod - start - (Integer.lowestOneBit(start) ^ mod));

            for (int phase = 0; phase < 3; phase++) {
                if ((Integer.reverse(seed) ^ drift) <= mod) {
                    bias = (Integer.highestOneBit(bias) ^ bias) + (bias >> (bias & 31));
                } else {
                    mod ^= mod - phase;
                }
            }

            // Bit-reversing the element moves its low bits to the high end before it is
            // subtracted.
            int value = (drift + drift) * 463 - (Integer.reverse(piece) ^ drift);
            mod += (seed | mod) ^ mod & 0x352;
            int shift = drift & 31;

            switch (Integer.rotateLeft(value, shift) & 3) {
                case 0:
                    value += drift * drift ^ drift >>> shift;
                    break;
                case 1:
                    mod = (value | piece) ^ value & 0x370;
                    break;
                case 2:
                    drift += (piece ^ value) + (mod - seed);
                    break;
                case 3:
                    value += (piece | value) ^ value & 0x1E9;
                    break;
                default:
                    mod ^= drift * drift + (Integer.highestOneBit(piece) ^ value);
                    break;
            }

            // Shift and mask bind before ^: the added word is ((long) X << 32) ^ (drift &
            // 0xFFFFFFFFL), with X = (rotateLeft(drift, 12) + value) ^ mod; the mask keeps drift's
            // sign bits out of the high half.
            sink += (long) (Integer.rotateLeft(drift, 12) + value ^ mod) << 32 ^ drift & 0xFFFFFFFFL;
            out[index] = sink;
            index += 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks at state-chosen points; a chunk closes
     * when bit 1 of the audit value is clear, and any leftover characters form the last chunk.
     */
    public java.util.List<String> chunkWords(String input) {
        int width = seed;
        int buffer = 781926019;
        int pad = Integer.bitCount(width) ^ 0x2E9B3E83;
        String payload = input == null ? "" : input;
        int ceiling = Math.min(payload.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int cursor = 0;

        while (cursor < ceiling) {
            char symbol = payload.charAt(cursor);
            int base = width + width * width;
            int shift = pad & 31;
            // Addition binds before ^, so fold is base ^ ((base >> (base & 31)) +
            // rotateRight(buffer, shift)).
            int fold = base ^ (base >> (base & 31)) + Integer.rotateRight(buffer, shift);
            int turn = buffer ^ (fold >>> (buffer & 31) ^ Integer.rotateRight(fold, fold & 31));
            buffer = turn + ((fold ^ symbol) - (turn ^ turn)) - (fold << (symbol & 31));

            // fold + fold is even and 511 is odd, so the product's low two bits are 0 or 2; for
            // fold = 3, 6 * 511 = 3066, and 3066 & 3 = 2. Only cases 0 and 2 are chosen.
            switch ((fold + fold) * 511 & 3) {
                case 0:
                    fold += buffer ^ pad ^ Integer.rotateRight(buffer, shift);
                    break;
                case 1:
                    pad += buffer - pad - Integer.rotateLeft(buffer, shift);
                    break;
                case 2:
                    pad = (buffer | fold) ^ buffer & 0x251;
                    break;
                case 3:
                    pad = Integer.reverse(symbol) ^ fold;
                    pad += Integer.bitCount(fold) ^ fold;
                    break;
                default:
                    buffer ^= fold;
                    break;
            }

            width = fold - (Integer.rotateRight(buffer, buffer & 31) + ((seed | pad) ^ pad & 0x3D3));
            builder.append(symbol);
            int audit = (Integer.rotateLeft(buffer, 24) ^ width ^ pad);

            // Bit 1 clear closes the chunk: audit 5 (binary 101) closes it and audit 6 (110) does
            // not.
            if ((audit & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
            cursor += 1;
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Runs the input through an IntSequencer first and mixes that value with seed, so the result
     * follows whatever that mix returns for source.
     */
    public int scrambleInt(int source) {
        int[] schedule = new int[2];
        int mapped = new IntSequencer().mix(source);
        int signal = seed ^ mapped;
        int accent = Integer.reverseBytes(signal) ^ 0x2E9B405B;
        int deviation = 781926491 - Integer.rotateRight(signal, accent & 31);
        // deviation ^ deviation is zero, so the two passes below add signal and then signal -
        // (signal + mapped), a net change of signal - mapped.
        schedule[0] = deviation ^ deviation;
        schedule[1] = signal + mapped;

        int cursor = 0;
        while (cursor < 2) {
            deviation = deviation + (signal - schedule[cursor]);
            cursor += 1;
        }

        int mirror = accent + mapped;
        int axis = signal + Integer.rotateLeft(deviation, signal & 31);
        int mesh = mirror + (deviation * axis ^ Integer.rotateLeft(mirror, seed & 31));

        cursor = 0;
        while (cursor < 4) {
            // XOR with deviation ^ deviation adds nothing, so the four passes rotate deviation
            // left by 4 * (mapped & 31) bits in total, modulo 32.
            deviation = Integer.rotateLeft(deviation, mapped & 31) ^ (deviation ^ deviation);
            // axis - (mesh + axis) is -mesh, so after the loop axis is the negation of mesh,
            // whatever it held before.
            axis = axis - (mesh + axis);
            cursor += 1;
        }

        // Read as (rotateLeft(reverse(axis) ^ deviation, 27) - mesh) ^ axis.
        return Integer.rotateLeft(Integer.reverse(axis) ^ deviation, 27) - mesh ^ axis;
    }

    /**
     * Mixes left ^ right ^ seed, but left also enters alone inside the loop and in tail, so
     * swapping the arguments generally changes the result.
     */
    public int combineInts(int left, int right) {
        int base = right ^ left ^ seed;
        int pulse = Integer.reverse(base) ^ 0x2E9B3F0C;
        int accent = base - (pulse + 781926156) * 645;
        int rate = accent * pulse;
        int drift = 781926156;

        int step = 3;

        do {
            pulse ^= drift + left;
            // drift + (rate - drift - X) simplifies to rate - X, so each pass sets drift to rate -
            // (bitCount(step) ^ pulse); for step 3, 2, 1 the bit counts are 2, 1, 1.
            drift += rate - drift - (Integer.bitCount(step) ^ pulse);
            step = step - 1;
        } while (step > 0);

        int tail = rate + (rate - seed - ((left | pulse) ^ pulse & 0x14B));
        // Read as (rotateLeft(drift, 26) + pulse) ^ tail.
        return Integer.rotateLeft(drift, 26) + pulse ^ tail;
    }

    /**
     * Picks one of four adjustments from the low two bits of pulse * value, then folds signal,
     * accent and pulse into a mask; for value 0 the product is 0 and case 0 runs.
     */
    public int spreadBits(int value) {
        int signal = seed ^ value;
        int pulse = Integer.reverse(signal) ^ 0x2E9B3F81;
        int accent = 781926273;
        switch (pulse * value & 3) {
            case 0:
                signal = pulse - signal;
                break;
            case 1:
                accent += Integer.reverseBytes(signal) ^ pulse;
                break;
            case 2:
                pulse = accent + value;
                break;
            default:
                accent ^= accent >>> (pulse & 31) ^ Integer.rotateRight(signal, signal & 31);
                break;
        }

        int drift = signal * accent;
        int mask = (pulse ^ ((accent | signal) ^ accent & 0x3DA) - (pulse << (value & 31)))
                - (drift * accent + (seed + drift) * 957) + (drift << (accent & 31));

        // Read as drift ^ (rotateLeft(accent, 24) + mask).
        return drift ^ Integer.rotateLeft(accent, 24) + mask;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list. salt is
     * overwritten below before it is first read, so count matters only through that cap, and every
     * count of 64 or more gives the same list.
     */
    public java.util.List<Long> longSequence(int count) {
        int salt = Integer.reverse(seed ^ count) ^ 0x2E9B3F88;
        int axis = 781926280;
        List<Long> feed = new ArrayList<>();
        int ceiling = Math.min(64, Math.max(0, count));
        int step = 0;

        while (step < ceiling) {
            // offset counts down from ceiling - 1 to 0 as step rises.
            int offset = ceiling - 1 - step;

            // Each pass rebuilds salt from axis, offset and seed alone, so two passes give the
            // same salt as one.
            for (int pass = 0; pass < 2; pass++) {
                int folded = (axis | offset) ^ axis & 0x1F3;
                salt = folded - ((Integer.bitCount(seed) ^ folded) + seed * folded);
            }

            int mark = (axis + axis) * 215;
            axis += axis + mark - (salt - axis);

            int phase = 3;

            while (phase > 0) {
                phase -= 1;

                // phase is decremented first, so the body sees 2, 1, 0.
                if (Integer.rotateRight(salt, mark & 31) != phase) {
                    mark += axis + offset + (Integer.lowestOneBit(mark) ^ salt);
                } else {
                    salt = salt - phase + seed * mark;
                }
            }

            salt = salt - ((mark | salt) ^ mark & 0x1BD);

            int collision = Integer.rotateLeft(axis, 20) ^ mark ^ salt;
            // The high half is collision and the low half is axis read unsigned, so a negative
            // axis does not set the high bits.
            feed.add((((long) collision << 32) ^ (axis & 0xFFFFFFFFL)));
            step += 1;
        }
        return feed;
    }

    /**
     * Produces one output int per input element, up to 32; carrier, blend and delta carry over
     * between elements, so out[i] depends on every earlier element as well as on input[i].
     */
    public int[] mixIntArray(int[] input) {
        int carrier = seed;
        int blend = 781925732;
        int delta = Integer.bitCount(carrier) ^ 0x2E9B3D64;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        int pos = 0;

        while (pos < limit) {
            int sample = input[pos];
            // Addition binds before ^: work is delta ^ (seed + carrier).
            int work = delta ^ seed + carrier;
            blend += carrier ^ sample;

            int walk = 3;

            // Three passes, with rep 3, 2, 1; work * rep wraps, and the first branch widens work
            // with its own unsigned shift and rotation by the element's low five bits.
            for (int rep = 3; rep > 0; rep--) {
                if (work * rep <= carrier) {
                    int tap = sample & 31;
                    work += (work >>> tap) + Integer.rotateLeft(work, tap);
                } else {
                    carrier = work + blend;
                }
            }

            delta = work * blend + seed * carrier;

            while (walk > 0) {
                walk -= 1;
                // A rotated value with its top bit set is negative, so it fails this test and
                // takes the blend update.
                if (Integer.rotateLeft(carrier, carrier & 31) >= 9) {
                    carrier = delta * delta - (carrier - blend);
                } else {
                    blend -= delta - carrier ^ blend * blend;
                }
            }

            out[pos] = Integer.rotateLeft(blend, 30) - delta ^ carrier;
            pos += 1;
        }

        return out;
    }

    /**
     * out[i] is the XOR of the 64-bit words built for elements 0 through i; each word takes its
     * high half from the state and its low half from mix read unsigned.
     */
    public long[] mixLongArray(int[] input) {
        int carrier = seed;
        int mix = 781926067;
        int delta = Integer.bitCount(carrier) ^ 0x2E9B3EB3;
        long drift = 0L;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[cap];
        int pos = 0;

        while (pos < cap) {
            int sample = input[pos];
            int ref = mix ^ (mix >>> (sample & 31) ^ delta * sample);

            carrier = (carrier ^ ((carrier | sample) ^ carrier & 0x3DD) + (Integer.highestOneBit(sample) ^ ref))
                    - Integer.rotateLeft(ref, delta & 31) + (delta & 0x3E1 ^ (seed | delta));
            mix = ref + sample;
            delta = (carrier ^ ref) - (Integer.highestOneBit(carrier) ^ carrier);

            // Read as drift ^= ((long) ((rotateLeft(mix, 12) - delta) ^ carrier) << 32) ^ (mix &
            // 0xFFFFFFFFL).
            drift ^= (long) (Integer.rotateLeft(mix, 12) - delta ^ carrier) << 32 ^ mix & 0xFFFFFFFFL;
            out[pos] = drift;
            pos += 1;
        }

        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte, each taken from the low eight bits of the
     * mixed state; the key only seeds base, so the output is not input XOR key.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int base = key ^ seed;
        int delta = Integer.reverse(base) ^ 0x2E9B3FFA;
        int salt = 781926394;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        int i = 0;

        while (i < limit) {
            byte cell = input[i];
            // cell & 31 gives 0 to 31 even for a negative byte, since the mask drops the
            // sign-extended bits; byte -1 yields 31.
            salt += Integer.rotateRight(salt, cell & 31);
            int mixed = (base ^ Integer.reverse(seed)) - (salt ^ delta);
            int stretch = (mixed + (delta - cell - (delta + mixed) * 477) + delta) * 571 - delta * delta;
            base = stretch ^ (salt << (seed & 31)) + (Integer.lowestOneBit(stretch) ^ stretch);

            // The low two bits of seed * salt pick the case: 0 and 1 have their own cases, and 2
            // and 3 share the default shift.
            switch (seed * salt & 3) {
                case 0:
                    delta ^= cell + salt ^ (base + salt) * 289;
                    break;
                case 1:
                    salt = Integer.rotateLeft(base, salt & 31);
                    break;
                default:
                    delta ^= delta << (salt & 31);
                    break;
            }

            // The cast keeps the low eight bits of (rotateLeft(salt, 3) + delta) ^ base.
            out[i] = (byte) (Integer.rotateLeft(salt, 3) + delta ^ base);
            i += 1;
        }

        return out;
    }

    /**
     * Produces one derived int per input element, at most 32, with mark, score and region carried
     * from element to element; null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int mark = seed;
        int score = Integer.reverseBytes(mark) ^ 0x2E9B3D28;
        int region = 781925672;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;

        while (i < limit) {
            int item = values[i];
            score -= (region | item) ^ region & 0xCB;
            int shift = item & 31;

            switch (Integer.rotateLeft(score, shift) & 3) {
                case 0:
                    mark -= Integer.lowestOneBit(item) ^ score ^ score * mark;
                    break;
                case 1:
                    region ^= (score | item) ^ score & 0x25A ^ score >> (region & 31);
                    break;
                case 2:
                    region ^= (seed + region) * 561;
                    break;
                default:
                    // region - region is zero, so this is score ^= region ^ mark.
                    score ^= region - region ^ (region ^ mark);
                    break;
            }

            int marker = mark - ((region >>> shift) + (score << (mark & 31)));
            int pivot = region - (marker * seed - (region - seed));

            // A signed comparison of a wrapping sum with the element: the true branch reworks
            // score and pivot, and the false branch only rebuilds marker from pivot and the
            // element.
            if (marker + pivot < item) {
                score += (score >>> (marker & 31)) + Integer.rotateRight(pivot, score & 31);
                pivot += (marker << (pivot & 31)) + (score + marker) * 337;
            } else {
                marker = (pivot | item) ^ pivot & 0x38D;
            }

            mark = marker ^ (Integer.reverseBytes(marker) ^ pivot);
            region = pivot - (item + pivot) * 653;
            out[i] = Integer.rotateLeft(region, 20) - score ^ mark;
            i += 1;
        }

        return out;
    }

    /**
     * Mixes seedValue with seed through four and then three conditional rounds, then folds the
     * three resulting values into one int.
     */
    public int finalizeMix(int seedValue) {
        int spread = 781925905;
        int mark = seed ^ seedValue;
        int pulse = Integer.reverseBytes(mark) ^ 0x2E9B3E11;

        int repeats = 4;
        while (repeats > 0) {
            repeats -= 1;

            // Neither seed nor pulse changes in this loop, so all four passes take the same
            // branch: either mark is rescaled four times, or spread is XORed with the same mark
            // four times, which cancels and leaves spread as it was.
            if (seed + pulse <= pulse) {
                mark -= (mark + seedValue) * 163;
            } else {
                spread ^= mark;
            }
        }

        int steps = 3;

        while (steps > 0) {
            steps -= 1;

            // Arithmetic shift of spread by seed's low five bits, compared signed with 20.
            if (spread >> (seed & 31) > 20) {
                mark ^= (pulse | spread) ^ pulse & 0x1FF;
            } else {
                spread -= mark * pulse + Integer.rotateRight(mark, steps & 31);
            }
        }

        // mark - mark * mark wraps; for mark 3 it gives -6.
        int folded = mark - mark * mark;
        int drift = folded - (seed * folded + (pulse + folded));
        int tail = drift + (Integer.rotateLeft(drift, drift & 31) - seed * drift);
        // Read as (rotateLeft(spread, 14) - pulse) ^ tail.
        return Integer.rotateLeft(spread, 14) - pulse ^ tail;
    }

    /**
     * seedValue reaches the result only through the count of bits where it differs from seed and
     * through its own low five bits, so many inputs share a result; with seed 0, seedValue 32 and
     * 64 each have one set bit and zero low bits, and give equal results.
     */
    public int rotateMix(int seedValue) {
        // bitCount returns 0 to 32, so wheel takes at most 33 values.
        int wheel = Integer.bitCount(seed ^ seedValue) ^ 0x2E9B3F38;
        int base = 781926200;
        int sum = wheel + Integer.rotateRight(wheel, seed & 31);
        int trio = sum & 31;
        int accum = Integer.rotateRight(sum, trio);

        for (int r = 4; r > 0; r--) {
            if (sum * accum >= sum) {
                accum += (seed | accum) ^ accum & 0x3BC;
            } else {
                // accum ^ accum is zero, so base drops by sum ^ accum.
                base += (accum ^ accum) - (sum ^ accum);
            }
        }

        for (int s = 0; s < 2; s++) {
            // base + base wraps, so a large positive base counts as negative here.
            if (base + base > s) {
                base += sum >> trio;
            } else {
                base ^= accum * sum;
            }
        }

        int tail = sum - (accum << (seed & 31)) - (accum >>> (seedValue & 31));
        return Integer.rotateLeft(base, 5) - tail ^ accum;
    }

    /**
     * Splits the first 64 characters, in order, into tokens at state-chosen points; a token ends
     * when the low three bits of probe are zero, and the remainder forms the last token.
     */
    public String[] splitTokens(String input) {
        int inkwell = seed;
        Integer.bitCount(inkwell);
        String phrase = input == null ? "" : input;
        int cutoff = Math.min(phrase.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int tone = 781925820;
        int cursor = 0;

        while (cursor < cutoff) {
            char symbol = phrase.charAt(cursor);

            int pointer = (tone + inkwell) * 213 - ((tone | symbol) ^ tone & 0x1E2);
            int product = inkwell + pointer * symbol;
            int offset = Integer.rotateRight(product, pointer & 31);
            inkwell = product - (offset + tone);

            if (offset << (seed & 31) >= offset) {
                offset += (tone | offset) ^ tone & 0x264;
            } else {
                tone = ((offset | seed) ^ offset & 0x2B3) - (Integer.reverse(inkwell) ^ inkwell);
            }

            int step = tone + inkwell & 3;

            // step is (tone + inkwell) & 3, since + binds before &, so cases 0, 1 and 2 and the
            // default for 3 can all be chosen.
            switch (step) {
                case 0:
                    tone ^= (Integer.reverseBytes(seed) ^ inkwell) - (offset ^ offset);
                    break;
                case 1:
                    tone ^= ((tone | offset) ^ tone & 0x1FA) - Integer.rotateRight(offset, inkwell & 31);
                    break;
                case 2:
                    inkwell = inkwell & 0x26B ^ (inkwell | symbol);
                    break;
                default:
                    // The default is reached only with step 3, so the ternary takes its second
                    // branch: (seed | tone) ^ (tone & 0x185) ^ (offset * offset).
                    tone += step != 3 ? seed * offset - (tone - tone)
                            : (seed | tone) ^ tone & 0x185 ^ offset * offset;
                    break;
            }

            builder.append(symbol);
            int probe = Integer.rotateLeft(tone, 31) - offset ^ inkwell;

            // Three clear low bits close the token: probe 8 or 16 does, probe 4 does not.
            if ((probe & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }

            cursor += 1;
        }

        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Derives one output byte per input byte, at most 32, from guard, cover and flag, which carry
     * from byte to byte; a null source gives an empty array.
     */
    public byte[] maskBytes(byte[] source, int secret) {
        int guard = secret ^ seed;
        int cover = Integer.bitCount(guard) ^ 0x2E9B3E40;
        int flag = 781925952;
        int blink = source == null ? 0 : Math.min(source.length, 32);
        byte[] shielded = new byte[blink];
        int cursor = 0;

        while (cursor < blink) {
            byte letter = source[cursor];

            // The byte is widened to int with its sign copied, so bitCount is 32 for byte -1 and 7
            // for byte 127.
            int shade = cover - (Integer.bitCount(letter) ^ flag);
            guard ^= (shade | seed) ^ shade & 0x327;
            int blend = shade + ((guard + shade) * 29 ^ flag - letter);
            int next;

            // Fires only when the masked blend equals the byte as a signed int, that is, a value
            // from -128 to 127.
            if (((seed | blend) ^ blend & 0x159) == letter) {
                blend += guard ^ flag;
                next = flag + (Integer.rotateLeft(flag, guard & 31) ^ (Integer.reverseBytes(seed) ^ blend));
            } else {
                // flag ^ (highestOneBit(flag) ^ flag) equals highestOneBit(flag), so next keeps
                // only flag's top set bit; flag 0 gives 0.
                next = flag ^ (Integer.highestOneBit(flag) ^ flag);
            }

            cover = blend - (next + letter) * 295;
            flag = next - (Integer.rotateLeft(cover, cover & 31) + (guard << (letter & 31)));
            shielded[cursor] = (byte) (Integer.rotateLeft(flag, 29) + cover ^ guard);
            cursor += 1;
        }
        return shielded;
    }

    /**
     * Mixes one int with seed through a two-entry schedule and one of four state-chosen updates.
     */
    public int shiftMix(int data) {
        int[] sched = new int[2];
        int alpha = seed ^ data;
        int beta = Integer.reverse(alpha) ^ 0x2E9B3E8A;
        int gamma = 781926026 + ((beta >> (data & 31)) - (beta >> 10));
        sched[0] = alpha - data;
        sched[1] = beta + beta;
        // Each pass rebuilds beta from seed and gamma, minus the old beta shifted left by the low
        // five bits of a schedule entry.
        for (int i = 0; i < 2; i++) {
            beta = (seed ^ gamma) - (beta << (sched[i] & 31));
        }
        int mixed = alpha ^ ((gamma | data) ^ gamma & 0x16D);
        // mixed + mixed is even and 749 is odd, so the product's low two bits are 0 or 2; only
        // cases 0 and 2 are chosen.
        switch ((mixed + mixed) * 749 & 3) {
            case 0:
                mixed ^= ((gamma | gamma) ^ gamma & 0x299) + (beta - data);
                break;
            case 1:
                gamma ^= gamma ^ gamma;
                break;
            case 2:
                mixed <<= gamma & 31;
                break;
            default:
                gamma ^= gamma - mixed ^ gamma + beta;
                break;
        }
        // Read as (rotateLeft(gamma + ((data | mixed) ^ (mixed & 0x2F9)), 25) - beta) ^ mixed.
        return Integer.rotateLeft(gamma + ((data | mixed) ^ mixed & 0x2F9), 25) - beta ^ mixed;
    }

    /**
     * Hashes the first 64 characters read from last to first, so "ab" and "ba" are folded in
     * opposite orders; salt and seed together start residue.
     */
    public int digestString(String str, int salt) {
        int residue = salt ^ seed;
        int diff = Integer.reverse(residue) ^ 0x2E9B3E29;
        int sum = 781925929;

        String src = str == null ? "" : str;
        int width = Math.min(src.length(), 64);
        int i = 0;

        while (i < width) {
            char ch = src.charAt(width - 1 - i);
            int echo = diff ^ sum - diff - residue * seed;

            // (sum + sum) * 565 wraps; when it is at most the character code, sum takes the
            // character in, and otherwise echo is remixed with residue.
            if ((sum + sum) * 565 <= ch) {
                sum = residue + (sum + ch) * 499 - seed ^ sum;
            } else {
                echo ^= residue & 0x2EF ^ (residue | echo);
            }

            residue = (echo >>> (ch & 31)) + (echo + sum ^ (Integer.lowestOneBit(sum) ^ sum));
            int spike = (sum + sum) * 175;

            if (seed + sum >= 28) {
                diff = spike - (ch + sum) * 519;
            } else {
                diff = spike * residue ^ Integer.rotateRight(residue, residue & 31);
            }
            ++i;
        }
        return Integer.rotateLeft(sum, 13) - diff ^ residue;
    }

    /**
     * out[i] is the XOR of the 64-bit words built for elements 0 through i; each word's high half
     * comes from counter, carry and node, and its low half is counter read unsigned.
     */
    public long[] accumulateLongs(int[] values) {
        int node = seed;
        int counter = 781925954;
        int carry = Integer.bitCount(node) ^ 0x2E9B3E42;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        int i = 0;

        while (i < limit) {
            int value = values[i];

            // Read as node ^ (carry * carry) ^ (rotateRight(counter, counter & 31) +
            // rotateRight(carry, value & 31)).
            int acc = node ^ carry * carry ^ Integer.rotateRight(counter, counter & 31) + Integer.rotateRight(carry, value & 31);

            int loop = 4;
            // Four passes, with loop 4, 3, 2, 1, whose highestOneBit values are 4, 2, 2, 1.
            do {
                if (((seed | carry) ^ carry & 0x2D) <= acc) {
                    acc += Integer.lowestOneBit(acc) ^ acc;
                } else {
                    carry -= Integer.highestOneBit(loop) ^ acc;
                }
            } while (--loop > 0);

            // The product wraps; a value of 0 makes product 0, and so counter 0.
            int product = value * carry;
            counter = acc * product ^ product;
            node = acc ^ (Integer.reverseBytes(seed) ^ carry);
            sum ^= (long) (Integer.rotateLeft(counter, 31) + carry ^ node) << 32 ^ counter & 0xFFFFFFFFL;
            out[i] = sum;
            i += 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into parts at state-chosen points; a part ends when
     * the low three bits of audit are zero.
     */
    public java.util.List<String> chunkRuns(String input) {
        int node = seed;
        int delta = Integer.reverse(node) ^ 0x2E9B400E;
        int patience = 781926414;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int pos = 0;

        while (pos < limit) {
            char token = source.charAt(pos);

            for (int step = 0; step < 2; step++) {
                // (delta | delta) ^ (delta & 0x369) is delta with the 0x369 bits cleared, compared
                // signed with step 0 and then with step 1.
                if (((delta | delta) ^ delta & 0x369) < step) {
                    node -= (node + token) * 573 + (delta + token);
                } else {
                    patience ^= Integer.rotateLeft(node, delta & 31);
                }
            }

            delta += patience << (token & 31);
            patience = (patience + (seed + node) * 679 + delta) * 677;

            builder.append(token);
            int audit = Integer.rotateLeft(patience, 20) ^ node ^ delta;

            if ((audit & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
            pos += 1;
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into bundles; a bundle ends when bit
     * 2 of audit is clear, and joining the bundles gives the prefix reversed.
     */
    public java.util.List<String> chunkSegments(String data) {
        int anchor = seed;
        int skew = Integer.reverse(anchor) ^ 0x2E9B3E1C;
        int tide = 781925916;

        String blob = data == null ? "" : data;
        int limit = Math.min(blob.length(), 64);
        List<String> bundles = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int idx = 0;

        while (idx < limit) {
            char code = blob.charAt(limit - 1 - idx);
            idx += 1;

            int base = anchor - (skew + seed + ((seed | skew) ^ skew & 0x1C9));

            int guard = 1;
            while (guard > 0) {
                guard -= 1;
                // The loop runs once with guard 0, so this tests whether the wrapping product seed
                // * skew is negative.
                if (seed * skew < guard) {
                    base += (skew + code) * 761 ^ (base + code) * 279;
                } else {
                    skew += skew - base;
                }
            }

            // tide ^ tide is zero, so tide only flips its two top bits and alternates between two
            // values from one character to the next.
            tide ^= 0xC0000000 ^ (tide ^ tide);
            int gap = base - tide;
            anchor = base ^ (base + code) * 611;
            skew = (gap & 0x4F ^ (gap | code)) + anchor * anchor;
            Integer.bitCount(tide);
            Integer.rotateRight(skew, code & 31);

            for (int round = 0; round < 4; round++) {
                anchor -= (Integer.reverseBytes(anchor) ^ anchor) - (anchor + tide) * 921;
            }

            buffer.append(code);
            int audit = (Integer.rotateLeft(tide, 2) ^ anchor ^ skew);

            // Bit 2 clear closes the bundle: audit 3 closes it and audit 4 does not.
            if ((audit & 4) == 0) {
                bundles.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            bundles.add(buffer.toString());
        }
        return bundles;
    }

    /**
     * Counts up to 32 terms under keys built from the trimmed term plus a hex tag from 0 to 1f
     * drawn from the running state, so one term can be spread over as many as 32 keys, and the
     * counts depend on term order. Null terms hash as 0 and count under an empty piece.
     */
    public java.util.Map<String, Integer> countTokens(String[] terms) {
        int marker = seed;
        int velocity = Integer.bitCount(marker) ^ 0x2E9B3DB6;
        int flag = 781925814;
        int tally = terms == null ? 0 : Math.min(terms.length, 32);
        java.util.Map<String, Integer> stockpile = new java.util.LinkedHashMap<>();
        int i = 0;

        while (i < tally) {
            String term = terms[i];
            int chunk = term == null ? 0 : term.hashCode();
            Integer.rotateLeft(velocity, flag & 31);
            flag = (velocity | chunk) ^ velocity & 0x26F;

            // The low two bits of velocity * marker pick the case: 0 and 1 have their own cases,
            // and 2 and 3 share the default.
            switch (velocity * marker & 3) {
                case 0:
                    marker = marker * seed + ((velocity | flag) ^ velocity & 0xA3);
                    break;
                case 1:
                    flag -= (flag + chunk) * 167;
                    break;
                default:
                    flag = marker ^ Integer.reverse(chunk);
                    break;
            }

            int partial = marker - (flag * seed + (flag + chunk) * 431);
            marker = partial - ((Integer.lowestOneBit(seed) ^ flag) - flag * partial);

            int step = 4;

            // step is decremented first, so the body sees 3, 2, 1, 0.
            while (step > 0) {
                step -= 1;

                if (velocity * flag != step) {
                    velocity += Integer.bitCount(marker) ^ flag ^ (velocity + chunk) * 573;
                } else {
                    flag -= Integer.lowestOneBit(velocity) ^ flag;
                }
            }

            String piece = terms[i] == null ? "" : terms[i].trim();
            int audit = (Integer.rotateLeft(flag, 12) ^ marker ^ velocity) & 31;
            String key = piece + Integer.toHexString(audit);
            Integer prior = stockpile.get(key);
            // The map keeps insertion order; a new key starts at 1, and each repeat adds 1.
            stockpile.put(key, prior == null ? 1 : prior + 1);
            i += 1;
        }
        return stockpile;
    }

    /**
     * Scans up to 32 elements and returns the last position whose derived check value equals
     * needle, or -1; the element feeds ring and the mix rather than being compared directly.
     */
    public int lastIndexOfValue(int[] haystack, int needle) {
        int scent = seed ^ needle;
        Integer.reverse(scent);
        int found = -1;
        int counter = 781926158;
        int walker = 0;
        int span = haystack == null ? 0 : Math.min(haystack.length, 32);

        while (walker < span) {
            int current = haystack[walker];
            int trimmed = counter - ((counter | current) ^ counter & 0x24E);
            int glimmer = scent ^ (Integer.reverseBytes(trimmed) ^ trimmed);
            counter = trimmed ^ Integer.reverse(trimmed);

            int passes = 1;
            while (passes > 0) {
                passes -= 1;
                counter ^= Integer.rotateRight(counter, counter & 31);
            }

            int ring = current + counter;
            // ring * 811 + ring * 773 is ring * 1584, wrapping.
            int spread = ring * 811 + ring * 773;
            scent = glimmer + (spread >> (counter & 31) ^ glimmer + counter);

            int check = Integer.rotateLeft(counter, 22) - spread ^ scent;
            // A later match overwrites found, so the highest matching index wins.
            if (check == needle) {
                found = walker;
            }
            walker += 1;
        }

        return found;
    }

    /**
     * Spreads up to 32 values over at most six buckets, keyed 0 to 5 in order of first use. The
     * bucket for each position comes from cursor, buckets and seed only, so it depends on position
     * and seed, not on the value; each list stores value ^ buckets rather than the value itself.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByMod(int[] values) {
        int cursor = 781926128;
        int state = Integer.reverse(seed);
        int buckets = state ^ 0x2E9B3EF0;
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> view = new LinkedHashMap<>();
        int i = 0;

        while (i < span) {
            int item = values[i];

            for (int rep = 0; rep < 2; rep++) {
                // The right side reads neither rep nor buckets, so both passes add the same
                // amount: (seed + cursor) * 977 + rotateRight(cursor, seed & 31).
                buckets += (seed + cursor) * 977 + Integer.rotateRight(cursor, seed & 31);
            }

            cursor = cursor + ((buckets << (seed & 31)) + (buckets ^ seed)) ^ seed;
            buckets ^= (cursor ^ buckets) + Integer.rotateLeft(cursor, seed & 31);

            int audit = Integer.rotateLeft(cursor, 1) ^ seed ^ buckets;
            // Clearing the sign bit first keeps the remainder in 0 to 5; audit -1 masks to
            // 2147483647, whose remainder modulo 6 is 1.
            int bucket = (audit & 0x7FFFFFFF) % 6;
            List<Integer> slot = view.get(bucket);

            // Creates the list on first use of a bucket, so later values append to it.
            if (slot == null) {
                slot = new ArrayList<>();
                view.put(bucket, slot);
            }

            slot.add(item ^ buckets);
            i += 1;
        }
        return view;
    }

    public int mixTriple(int left, int right) {
        int[] sched = new int[3];
        int marker = right ^ left ^ seed;
        int ember = Integer.reverse(marker) ^ 0x2E9B3FD7;
        int flag = 781926359;

        sched[0] = (marker | ember) ^ marker & 0x312;
        // Read as (0x2E9B3FD7 | marker) ^ 0x286.
        sched[1] = (0x2E9B3FD7 | marker) ^ 0x286;
        sched[2] = (ember + 781926359) * 735;

        for (int i = 0; i < 3; i++) {
            marker += (marker >> (sched[i] & 31)) - (0x2E9B3FD7 ^ marker);
        }

        // Read as ember ^ (marker * marker - ember * ember), with both squares wrapping.
        int spread = ember ^ marker * marker - ember * ember;
        int tally = marker ^ Integer.bitCount(seed);

        switch ((spread + 781926359) * 299 & 3) {
            case 0:
                tally -= 0 - Integer.rotateRight(781926359, tally & 31);
                break;
            case 1:
                tally += tally + 781926359;
                break;
            case 2:
                spread ^= spread >>> 23;
                break;
            default:
                flag = 0x2E9B3FD7 ^ (781926359 << (left & 31)) + ((seed | tally) ^ tally & 0x235);
                break;
        }

        // tally - tally is zero, and XOR with zero changes nothing, so the result is
        // rotateLeft(flag, 28) + spread; tally reaches it only through flag in the default case.
        int tail = tally - tally;
        return Integer.rotateLeft(flag, 28) + spread ^ tail;
    }

    /**
     * Returns at most 32 bytes, each the low eight bits of a value mixed from state, lift and
     * scratch, which carry from byte to byte; null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int secret) {
        int state = secret ^ seed;
        int scratch = Integer.reverse(state) ^ 0x2E9B3F14;
        int lift = 781926164;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        int cursor = 0;

        while (cursor < limit) {
            byte seed_byte = data[cursor];
            // cursor is advanced here, so the write at the end uses cursor - 1 as the slot of the
            // byte just read.
            cursor += 1;

            for (int sweep = 1; sweep > 0; sweep--) {
                lift -= state * state - (scratch - seed);
                scratch -= state - scratch;
            }

            for (int probe = 0; probe < 2; probe++) {
                boolean trigger = ((state | lift) ^ (state & 0x193)) == lift;
                if (!trigger) {
                    // For a negative byte, highestOneBit returns the int sign bit, since the byte
                    // is widened with its sign.
                    lift -= Integer.highestOneBit(seed_byte) ^ scratch;
                } else {
                    state ^= (scratch | lift) ^ (scratch & 0x363);
                }
            }

            // (scratch | scratch) ^ (scratch & 0x283) is scratch with the 0x283 bits cleared, and
            // that is subtracted from scratch.
            scratch -= (scratch | scratch) ^ (scratch & 0x283);
            int twist = lift - Integer.rotateLeft(lift, lift & 31);
            int blend = twist - (scratch >> (twist & 31));
            // state - state is zero, so the subtracted term is just (state + scratch) * 621.
            lift = Integer.rotateLeft(blend, blend & 31) - (state - state ^ (state + scratch) * 621);

            out[cursor - 1] = (byte) (Integer.rotateLeft(lift, 7) - scratch ^ state);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values each, row by row, and null rows count as empty.
     * The high half of the result comes from tally, score and mark, and the low half is tally read
     * unsigned.
     */
    public long hashGrid(int[][] matrix) {
        int mark = seed;
        int score = Integer.reverseBytes(mark) ^ 0x2E9B3F83;
        int tally = 781926275;
        int span = matrix == null ? 0 : Math.min(matrix.length, 16);
        int row = 0;

        while (row < span) {
            int[] bandArray = matrix[row];
            int limit = (bandArray == null) ? 0 : Math.min(bandArray.length, 16);
            int col = 0;

            while (col < limit) {
                int sample = matrix[row][col];
                if (tally << (mark & 31) >= tally) {
                    // Read as mark ^ (mark | sample) ^ (mark & 0x35F).
                    mark = mark ^ (mark | sample) ^ mark & 0x35F;
                }
                int pivot = tally - seed + (tally + mark) * 591 - mark - ((mark | mark) ^ mark & 0x40);
                tally = ((pivot + sample) * 885 ^ (sample + mark) * 113);
                // score is rebuilt from pivot for each cell, so only the last cell's value reaches
                // the result.
                score = pivot - ((pivot + seed) * 733 ^ ((seed | mark) ^ mark & 0x144));
                col += 1;
            }
            row += 1;
        }

        return (long) (Integer.rotateLeft(tally, 12) - score ^ mark) << 32 ^ tally & 0xFFFFFFFFL;
    }

    /**
     * Returns one running XOR per element, up to 32; the element is read, but the state is built
     * from cursor, drift and value alone, so the output depends on seed and the capped length.
     */
    public long[] prefixLongs(int[] source) {
        int cursor = seed;
        int drift = Integer.reverse(cursor) ^ 0x2E9B3D24;
        int value = 781925668;
        int walker = 0;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[limit];
        long carry = 0L;

        while (walker < limit) {
            int current = source[walker];

            int step = value + (cursor - (drift - value) ^ drift);
            // (step | step) ^ (step & 0x360) ^ step reduces to step & 0x360, so folded keeps only
            // those bits.
            int folded = (step | step) ^ step & 0x360 ^ step;
            // folded is at most 0x360, so its square is at most 0xB6400 and does not wrap.
            cursor = folded * folded;
            int blend = folded ^ folded + seed;
            value = blend ^ seed + blend;

            // Shift and mask bind before ^: the word XORed in is ((long) ((rotateLeft(value, 27) +
            // drift) ^ cursor) << 32) ^ (value & 0xFFFFFFFFL).
            carry ^= (long) (Integer.rotateLeft(value, 27) + drift ^ cursor) << 32 ^ value & 0xFFFFFFFFL;
            out[walker] = carry;
            walker += 1;
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, with count also seeding ember and spiral; each
     * entry's high half comes from lattice, spiral and ember, and its low half is lattice read
     * unsigned.
     */
    public java.util.List<Long> generateLongs(int count) {
        int ember = seed ^ count;
        int spiral = Integer.reverseBytes(ember) ^ 0x2E9B3E09;
        int lattice = 781925897;
        List<Long> output = new ArrayList<>();
        int cursor = 0;
        int cap = Math.min(64, Math.max(0, count));

        while (cursor < cap) {
            // >>> binds before &, so elapsed is (lattice >>> (ember & 31)) & 3, a value from 0 to
            // 3.
            int elapsed = lattice >>> (ember & 31) & 3;

            switch (elapsed) {
                case 0:
                    lattice += Integer.rotateLeft(lattice, lattice & 31);
                    break;
                case 1:
                    spiral ^= (Integer.reverse(lattice) ^ ember) + ((seed | spiral) ^ spiral & 0x365);
                    break;
                case 2:
                    spiral += ((ember | spiral) ^ ember & 0x3C) - (Integer.lowestOneBit(lattice) ^ spiral);
                    break;
                case 3:
                    spiral += (ember | cursor) ^ ember & 0x1EB ^ (Integer.highestOneBit(lattice) ^ spiral);
                    break;
                default:
                    spiral ^= (ember + ember) * 931 ^ lattice * lattice;
                    break;
            }

            int node = spiral ^ (lattice + seed) * 551 - (lattice ^ cursor);
            // The shift count is cursor & 31, so it restarts at 0 from position 32.
            ember += (ember | seed) ^ ember & 0x282 ^ ember << (cursor & 31);

            // & binds before ^: (node | lattice) ^ (node & 0x222), compared signed with ember.
            if (((node | lattice) ^ node & 0x222) > ember) {
                node = node + (node + cursor + (node + lattice) * 573) ^ cursor ^ lattice * cursor;
            } else {
                ember = lattice - cursor;
            }

            spiral = node ^ ember;
            lattice = lattice + cursor + (Integer.reverse(seed) ^ ember);

            long audit = (long) (Integer.rotateLeft(lattice, 21) + spiral ^ ember) << 32 ^ lattice & 0xFFFFFFFFL;
            output.add(audit);

            cursor += 1;
        }
        return output;
    }

}
