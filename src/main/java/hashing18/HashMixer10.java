/*
 * Deterministic integer mixing that turns strings, int and long arrays, int matrices, string maps
 * and doubles into hashes, chunk lists, bucket tallies, scaled values and sorted derived arrays.
 * Each method starts from the seed field plus its own constants and keeps every other working
 * value in locals, so calls don't affect one another and may run in any order; reassigning seed
 * changes all later results. Null strings, arrays and maps are treated as empty, and inputs are
 * capped before mixing. Inside each loop the running state carries from one element to the next.
 * mixWithHelper is the only method that calls out, to Hasher3.mixInt.
 */
package hashing18;

import app.hash59.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}; inputs are capped
 * (strings at 64 chars, arrays at 32 or 16 entries) before being mixed.
 */
public final class HashMixer10 {
    public final long key = 487144369L;
    /**
     * Read by every method as its starting state; it is public and mutable, so two instances with
     * the same seed give identical outputs, and changing it changes every result from then on.
     */
    public int seed = 196377;

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix; a null or empty string gives an empty list, and a 100-character input contributes
     * only its first 64 characters.
     */
    public List<String> chunkString(String data) {
        int state = seed;
        int lane = 487145063;
        int mix = Integer.bitCount(state) ^ 0x1D093E67;
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            lane -= state * mix + (Integer.reverse(state) ^ state);
            int doubled = lane + lane;
            // Operator precedence matters here: & binds tighter than ^, so (mix | mix) ^ mix &
            // 0x375 is mix with the bits of 0x375 cleared, and the second group likewise applies &
            // 0x3D before the xors.
            mix = mix - (((mix | mix) ^ mix & 0x375) - doubled * 887) ^ ((lane | lane) ^ lane & 0x3D ^ (seed ^ lane));
            // Masking with 3 gives 0 to 3, which picks one of the four switch arms below; the
            // character takes part only through this product.
            int probe = state * ch & 3;

            switch (probe) {
                case 0 -> mix ^= (mix >>> (mix & 31)) + (lane + state);
                case 1 -> state -= Integer.reverseBytes(mix) ^ state ^ doubled * 337;
                case 2 -> mix -= (state | mix) ^ state & 0x2AA;
                default -> state += lane * mix - (Integer.bitCount(state) ^ lane);
            }

            current.append(ch);
            // The chunk closes after the current character whenever the low two bits of the
            // combined lane, state and mix are zero; the leftover characters are flushed after the
            // loop.
            boolean checkpoint = ((Integer.rotateLeft(lane, 20) ^ state ^ mix) & 3) == 0;
            if (checkpoint) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Without this flush, characters after the last checkpoint would be lost; the length check
        // keeps an empty trailing chunk out of the list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has the same
     * length as the capped input and depends on every earlier character through state and mask.
     */
    public String mixString(String data) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x1D093C59;
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Subtraction binds tighter than ^, so this is state ^ (mask - ch), not (state ^ mask)
            // - ch.
            int mixed = state ^ mask - ch;
            mask -= (ch + 487144537) * 609 - (mixed - mask);

            // Four rounds; each round either resets mixed from seed and mask or folds the highest
            // set bit of mixed into mask, depending on how the bit count of mask compares with
            // mask.
            for (int round = 4; round > 0; round--) {
                int code = Integer.bitCount(mask) ^ 0x1D093C59;
                if (code < mask) {
                    mixed = seed + mask;
                } else {
                    mask ^= Integer.highestOneBit(mixed);
                }
            }

            state = mixed + mask;
            // Masking with 63 leaves 0 to 63, so the appended character falls in 32 to 95: a value
            // of 0 gives a space and 63 gives an underscore.
            int low6 = (Integer.rotateLeft(487144537, 10) ^ state ^ mask) & 63;
            // map into printable ASCII starting at space
            out.append((char) (low6 + 32));
        }

        return out.toString();
    }

    /**
     * Scans up to 32 items and returns the index of the last one whose derived value equals
     * target, or -1 when none does or items is null.
     */
    public int lastIndexOfMixed(int[] items, int target) {
        int value = seed ^ target;
        int mix = Integer.reverseBytes(value);
        int state = 487144679;
        int accent = mix ^ 0x1D093CE7;
        int len = items == null ? 0 : Math.min(items.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int item = items[i];
            int step;

            // These four rounds read only state, seed and accent, not the current item, so value
            // changes here by the same rule for every element position.
            for (step = 0; step < 4; step++) {
                if (state + seed == 13) {
                    value ^= (Integer.highestOneBit(seed) ^ accent) + (Integer.bitCount(state) ^ accent);
                } else {
                    value ^= ((state | seed) ^ state & 0x2F0) - (state << (seed & 31));
                }
            }

            state ^= (Integer.highestOneBit(state) ^ accent) - (value >> (accent & 31));
            // The step variable is reused as a countdown; step-- > 0 starting at 3 runs the body
            // three times.
            step = 3;
            while (step-- > 0) {
                // The item enters here: its low five bits set the rotation and shift applied to
                // value on each of the three passes.
                int shift = 31 & item;
                int next = state + (Integer.rotateRight(value, shift) ^ value >> shift);
                state = next + (accent << (value & 31) ^ next * next);
            }

            int carried = accent + (Integer.highestOneBit(item) ^ state ^ state >> (seed & 31));
            value ^= Integer.bitCount(value) ^ state;
            accent = carried - ((Integer.highestOneBit(value) ^ carried) - (value << (seed & 31)));

            // out is overwritten on every match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(state, 16) ^ value ^ accent) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Works like chunkString but walks the capped prefix backwards, so joining the returned chunks
     * yields the first 64 characters in reverse order.
     */
    public String[] chunkStringToArray(String data) {
        int state = seed;
        int lane = 487145278;
        int mix = Integer.reverseBytes(state) ^ 0x1D093F3E;
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // For "abc" the characters are read as c, b, a; with a 100-character input only
            // indices 63 down to 0 are used.
            char ch = value.charAt(limit - 1 - i);
            // (state | state) ^ state & 0x15C is state with the bits of 0x15C cleared, because &
            // binds tighter than ^.
            state ^= lane * seed - ((state | state) ^ state & 0x15C);
            mix += state - ch;
            int spread = state - seed - (lane + mix);
            int shift = ch & 31;
            lane = (spread ^ (spread << shift ^ (state ^ ch))) + ((state << (mix & 31)) + (Integer.lowestOneBit(seed) ^ mix));

            switch ((Integer.reverse(state) ^ state) & 3) {
                case 0 -> mix = seed + state;
                case 1 -> state += Integer.rotateRight(state, shift);
                case 2 -> lane -= ((lane | lane) ^ lane & 0x2A0) - (state ^ mix);
                default -> state += lane + ch ^ (lane ^ ch);
            }

            current.append(ch);
            // Here + binds before ^, so the test is ((rotateLeft(lane, 22) + mix) ^ state) & 2;
            // only bit 1 decides whether the chunk ends.
            boolean checkpoint = ((Integer.rotateLeft(lane, 22) + mix ^ state) & 2) == 0;
            if (checkpoint) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each in row-major order, skipping null rows; a null
     * or empty matrix returns a value derived from seed and the starting constants alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int accent = Integer.reverse(state) ^ 0x1D093D22;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int bucket = 487144738;

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int item = matrix[r][c];
                state ^= bucket << (31 & seed);
                state -= (state + bucket) * 359 + Integer.rotateLeft(bucket, 31 & item);

                int round = 4;
                // round-- > 0 starting at 4 runs four times with round equal to 3, 2, 1 and 0
                // inside the body; the first branch fires only when accent equals twice the round.
                while (round-- > 0) {
                    if (accent - round == round) {
                        accent -= (seed | bucket) ^ 0x29E & bucket;
                    } else {
                        state = state * bucket - (Integer.reverse(accent) ^ accent);
                    }
                }

                state += Integer.rotateLeft(accent, 31 & accent) + (seed ^ accent);
                // bucket absorbs both the cell value and the updated state, and it supplies the
                // low half of the result.
                bucket -= item + state;
            }
        }

        // Masking bucket with 0xFFFFFFFFL keeps its sign from spreading into the high half: a
        // bucket of -1 would widen to all ones, but masked it becomes 0x00000000FFFFFFFF.
        return ((long) (Integer.rotateLeft(bucket, 30) ^ state ^ accent) << 32) ^ (bucket & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another through a two-pass loop and a final fold; the output depends only on
     * value and seed.
     */
    public int mixInt(int value) {
        int input = value ^ seed;
        int state = Integer.reverseBytes(input) ^ 0x1D093F8E;
        int mix = state - (seed + state ^ state * input);
        int i = 2;
        int lane = 487145358;

        // i-- > 0 from 2 runs the body twice, with i equal to 1 and then 0.
        while (i-- > 0) {
            if (lane >> (31 & i) > input) {
                lane += (mix + input) * 685;
            } else {
                int rotated = Integer.highestOneBit(mix) ^ lane;
                mix += mix << (31 & input) ^ rotated;
            }
        }

        // The shift binds first and xor runs left to right, so input ^ input cancels and fold is
        // mix ^ (input >>> (input & 31)).
        int fold = mix ^ (input ^ input ^ input >>> (31 & input));
        int top = lane - (Integer.reverseBytes(seed) ^ input) ^ (fold ^ input) + ((input | input) ^ input & 0x12);
        int swirl = top + (Integer.rotateRight(top, 1) - (top - input));
        // Subtraction binds before ^, so the result is input ^ (rotateLeft(swirl, 9) - fold).
        return input ^ Integer.rotateLeft(swirl, 9) - fold;
    }

    /**
     * Scrambles one int using value and seed; the loop below and the final fold read only locals
     * derived from those two.
     */
    public int scrambleInt(int value) {
        int mix = value ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1D093C9F ^ (mix + 487144607);
        int anchor = mix;
        int rounds = 2;

        Integer.rotateLeft(mix, 31);
        // Two passes; state does not change inside the loop, so both passes subtract the same
        // shifted constant after xoring with seed.
        while (rounds-- > 0) {
            anchor = (anchor ^ seed) - (487144607 >> (31 & state));
        }

        int inner = state * seed ^ 0x1D093C0A;
        int vector = 487144607 + (inner - anchor);
        int fold = inner + (Integer.rotateLeft(inner, 31 & seed) + (vector + vector) * 573);

        // + binds before ^, so this is anchor ^ (inner + inner) ^ rotateLeft(vector, 30) ^ fold.
        return anchor ^ inner + inner ^ Integer.rotateLeft(vector, 30) ^ fold;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row from right to left and skipping
     * null rows.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int outer = Integer.reverse(state) ^ 0x1D093C14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int aux = 487144468;

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // With a 20-column row, cols is 16 and the cells read are indices 15 down to 0;
                // columns 16 to 19 are ignored.
                int item = matrix[r][cols - 1 - c];
                int idx = 2;
                // aux is reassigned from outer and seed for each cell, so the low half of the
                // result reflects the outer value present before the final cell's update.
                aux = outer * seed;
                state = state - (outer << (31 & outer)) - (outer ^ seed ^ aux + item);

                int shift = aux & 31;
                if (aux << shift < state) {
                    outer = (outer & 0x207 ^ (item | outer)) >> (31 & seed);
                } else {
                    outer -= outer >>> shift;
                }

                // Two passes, each adding a term built from outer, aux and a rotated aux.
                while (idx-- > 0) {
                    int decay = Integer.rotateRight(aux, 31 & seed);
                    state += (outer + aux) * 379 - decay;
                }
            }
        }

        // The masked aux fills the low 32 bits without sign extension; the high half packs the
        // rotated aux minus outer, xored with state.
        return ((long) (Integer.rotateLeft(aux, 10) - outer ^ state) << 32) ^ (aux & 0xFFFFFFFFL);
    }

    /**
     * Forward-reading chunker like chunkString with a different mixer; the chunk boundary test
     * uses bit 2 of the combined value.
     */
    public String[] chunkStringToArrayAlt(String data) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D093F58;
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int wave = mix + (state + ch) * 605;
            int detector = 3;

            // Three passes; each picks one of two xor updates by comparing the shifted state with
            // wave as signed ints.
            while (detector-- > 0) {
                if ((state >> (31 & state)) >= wave) {
                    state ^= (wave + 487145304) * 471 + (state + wave) * 545;
                } else {
                    state ^= 487145304 << (31 & seed) ^ (wave ^ 0x1D093F58);
                }
            }

            mix = wave - (wave + ch ^ 487145304 - seed) ^ Integer.rotateLeft(state, 24);

            int drop;
            // (mix | mix) ^ mix & 0x37B is mix with the bits of 0x37B cleared, compared against
            // state as a signed value.
            if (((mix | mix) ^ mix & 0x37B) >= state) {
                state = 0x1D093F58 ^ mix ^ Integer.rotateLeft(mix, 31 & ch);
                drop = 0x18 ^ (0x1D093F58 | state);
            } else {
                drop = mix >>> (31 & seed) ^ state + mix;
            }
            state -= drop;

            current.append(ch);
            // A zero in bit 2 of (rotateLeft(constant, 5) - mix) ^ state ends the current chunk
            // after this character.
            if (((Integer.rotateLeft(487145304, 5) - mix ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     */
    public int findIndexMixed(int[] array, int target) {
        int mix = Integer.reverse(seed ^ target) ^ 0x1D093D6F;
        int probe = 487144815;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;

        for (int idx = 0; idx < len; idx++) {
            int item = array[idx];
            int shift = mix & 31;
            int spread = mix >> shift ^ (seed + mix) * 257;
            int temp = spread - Integer.rotateLeft(spread, shift);

            probe -= Integer.rotateLeft(temp, 31 & seed);
            int turn = probe & 31;
            // The first branch updates both temp and mix; the other rewrites probe only, when the
            // rotated mix equals 6.
            if (Integer.rotateRight(mix, turn) != 6) {
                temp -= seed + probe ^ (Integer.highestOneBit(mix) ^ temp);
                mix += Integer.rotateRight(temp, turn) + (probe >> (31 & seed));
            } else {
                // probe ^ probe is zero, so this xors probe with the negation of probe shifted
                // left by turn.
                probe ^= (probe ^ probe) - (probe << turn);
            }

            // Integer.lowestOneBit(stage) is 0, 1 and 2 for stages 0, 1 and 2; the element value
            // reaches the comparison only when the first branch sets temp from it.
            for (int stage = 0; stage < 3; stage++) {
                if ((Integer.lowestOneBit(stage) ^ mix) == probe) {
                    temp = (mix | item) ^ mix & 0x2E1;
                } else {
                    temp += Integer.reverse(probe) ^ mix;
                }
            }

            // + binds before ^, so the tested value is (rotateLeft(probe, 4) + mix) ^ temp; a
            // later match overwrites found.
            if ((Integer.rotateLeft(probe, 4) + mix ^ temp) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Same last-match search shape as findIndexMixed with a different mixer; the item enters
     * through scaled.
     */
    public int searchMixed(int[] array, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x1D093CA6;
        int nursery = 487144614;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;

        for (int idx = 0; idx < len; idx++) {
            int item = array[idx];
            int scaled = (state + mix) * 435 - ((item | mix) ^ mix & 0x1E3);
            int wide = scaled - (scaled - seed ^ (scaled + scaled) * 155);
            Integer.highestOneBit(seed);

            int phase = 2;
            // Both passes assign the same expression, so nursery ends as mix ^ wide.
            while (phase-- > 0) {
                nursery = mix ^ wide;
            }

            // Four rounds with family 0 to 3; the subtracted amount depends on whether wide
            // without its top bit equals nursery.
            for (int family = 0; family < 4; family++) {
                wide -= (Integer.highestOneBit(wide) ^ wide) == nursery
                        ? (nursery + mix) * 163 - ((mix | wide) ^ mix & 0x127)
                        : (nursery + family) * 233;
            }

            // + binds before ^, so state is wide ^ ((wide + wide) * 969 + (mix >>> (nursery &
            // 31))).
            state = wide ^ (wide + wide) * 969 + (mix >>> (31 & nursery));
            if ((Integer.rotateLeft(nursery, 28) - mix ^ state) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Runs value through a new Hasher3 instance's mixInt first, then mixes that result with seed;
     * the returned int depends on what Hasher3 returns.
     */
    public int mixWithHelper(int value) {
        int helper = new Hasher3().mixInt(value);
        int state = seed ^ helper;
        int reversed = Integer.reverse(state);
        int map = 487144714;
        int twist = reversed ^ 0x1D093D0A;
        int anchor = twist + twist;
        int spread = state - (anchor * 719 + (seed + state) * 843);

        // The low two bits of the product pick a case; the default keeps anchor at twice twist and
        // map at its starting constant.
        switch (487144714 * twist & 3) {
            case 0 -> {
                anchor = spread + (reversed ^ spread - 487144714);
            }
            case 1 -> {
                map = 487144714 + (487144714 + helper) * 169;
                anchor = spread;
            }
            case 2 -> {
                twist -= (487144714 << (31 & spread)) + twist * spread;
                anchor = spread;
            }
            default -> {
            }
        }

        // anchor ^ anchor is zero, and + and - bind before ^, so this is ((anchor + twist) -
        // rotateRight(anchor, anchor & 31)) ^ map.
        int mixed = anchor + twist - Integer.rotateRight(anchor, 31 & anchor) ^ map ^ (anchor ^ anchor);
        // The rotation by 15 applies to the whole sum; twist is then subtracted before the final
        // xor with anchor.
        return Integer.rotateLeft(mixed + (((mixed | helper) ^ mixed & 0x16) + (mixed - helper)), 15) - twist ^ anchor;
    }

    /**
     * Combines up to 64 characters of data with the int value into one int; a null or empty string
     * returns a value from value and seed alone.
     */
    public int mixStringSeeded(String data, int value) {
        int state = value ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1D093D3A;
        String text = data == null ? "" : data;
        int limit = Math.min(text.length(), 64);
        int stamp = 487144762;

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int spread = mix * state - (state ^ Integer.highestOneBit(ch));
            // The rotation amount is the character's low five bits: 'A' (65) rotates by 1, 'a'
            // (97) also by 1.
            mix = Integer.rotateRight(spread, 31 & ch);

            int window = 2;
            while (window-- > 0) {
                stamp = (stamp + mix) * 493 ^ (Integer.lowestOneBit(mix) ^ mix);
            }

            int seam = 2;
            // Two passes with seam equal to 1 then 0 inside the body; the else branch xors seam
            // into stamp, so the two passes differ.
            while (seam-- > 0) {
                if ((spread + stamp) * 759 >= spread) {
                    int sum = mix + ch;
                    // sum * 601 - sum * 375 equals sum * 226 under wrapping int arithmetic.
                    mix -= sum * 601 - sum * 375;
                } else {
                    stamp ^= mix ^ seam;
                }
            }

            int delta = stamp - ((mix ^ stamp) - (ch ^ mix));
            state = (mix + delta) * 139;
            stamp = delta ^ seed;
        }

        return Integer.rotateLeft(stamp, 19) ^ state ^ mix;
    }

    /**
     * Hashes up to the first 32 longs, visiting them from last to first, and packs three running
     * ints into one long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int probe = Integer.reverse(state) ^ 0x1D093F42;
        int lane = 487145282;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < total; idx++) {
            long value = values[total - 1 - idx];
            // state - (state - probe) equals probe under wrapping arithmetic, so base is the
            // current probe.
            int base = state - (state - probe);
            // Folding the long into an int xors its high and low halves: 0x0000000100000002
            // becomes 3.
            int accent = (base ^ lane) - (base ^ (int) (value ^ value >>> 32));

            int phase = 3;
            while (phase-- > 0) {
                if ((Integer.reverseBytes(accent) ^ probe) <= phase) {
                    // accent += lane - accent sets accent to lane.
                    accent += lane - accent;
                } else {
                    // probe - probe is zero and binds before ^, so lane is xored with (seed +
                    // accent) * 573.
                    lane ^= probe - probe ^ (seed + accent) * 573;
                }
            }

            lane ^= (accent >> (31 & probe)) - probe * lane;
            // A rotation by 0 leaves probe unchanged, so state becomes twice probe plus accent.
            int temp = Integer.rotateLeft(probe, 0);
            state = temp + probe + accent;
            probe = probe - (state + state) * 27 ^ state + lane - (state << (31 & seed));
        }

        // lane fills the low 32 bits through the unsigned mask; the high half xors its rotation
        // with state and probe.
        return ((long) (Integer.rotateLeft(lane, 7) ^ state ^ probe) << 32) ^ (lane & 0xFFFFFFFFL);
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, original key and a hex suffix,
     * with values passed through String.valueOf; a null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int outer = seed;
        int base = 0x1D093F8D ^ Integer.reverse(outer);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and prefixes like any
            // other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // base - base is zero, so probe is seed ^ outer.
            int probe = (seed ^ outer) + (base - base);

            // The four values are computed from outer before the loop below changes it, so each is
            // subtracted times base in a fixed order.
            int[] folder = new int[4];
            folder[0] = Integer.rotateLeft(outer, 31 & probe);
            folder[1] = (outer + seed) * 31;
            folder[2] = outer + base;
            folder[3] = (seed | outer) ^ outer & 0x353;

            for (int scan = 0; scan < 4; scan++) {
                outer -= folder[scan] * base;
            }

            int channel = outer - ((base << (31 & hash)) - (probe ^ seed));
            int tail = probe - (base ^ seed ^ base >>> (31 & channel));
            outer = channel ^ (base ^ hash);

            int settle = 2;
            while (settle-- > 0) {
                // (base | base) ^ base & 0x315 is base with the bits of 0x315 cleared; the true
                // branch sets base to hash.
                if (((base | base) ^ base & 0x315) >= tail) {
                    base -= base - hash;
                } else {
                    base = outer - base;
                }
            }

            // outer and base carry across entries, so a key's suffix depends on every entry before
            // it; toHexString gives 1 to 8 lowercase digits without padding, e.g. 255 becomes "ff"
            // and -1 "ffffffff". If two tokens coincide, the later put replaces the earlier value.
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(tail, 29) - base ^ outer);
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same contract as prefixKeys with a different mixer; state, mix and stamp carry from entry to
     * entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> data, String prefix) {
        int state = seed;
        int mix = 0x1D093C81 ^ Integer.bitCount(state);
        int stamp = 487144577;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            stamp -= stamp * state - (state - stamp);
            // & binds before ^, and state ^ state is zero, so mix is xored with (stamp | hash) ^
            // (743 & stamp).
            mix ^= ((stamp | hash) ^ 743 & stamp) - (state ^ state);
            stamp -= (seed * mix - Integer.rotateRight(mix, 31 & hash));

            int phase = 4;
            while (phase-- > 0) {
                state ^= (stamp >> (31 & stamp)) ^ stamp * state;
                mix += mix + stamp;
            }

            int blend = 3;
            // A do-while that runs three times, with blend equal to 3, 2 and 1.
            do {
                stamp += seed + state;
                mix -= mix * blend;
            } while (--blend > 0);

            String token = pre + key + Integer.toHexString(Integer.rotateLeft(stamp, 31) - mix ^ state);
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Reverse-reading chunker returning a list; joining its chunks gives the capped prefix
     * backwards.
     */
    public List<String> chunkStringReversed(String data) {
        int state = seed;
        int lane = 487145092;
        int mix = Integer.bitCount(state) ^ 0x1D093E84;
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int twisted = mix - (Integer.reverse(mix) ^ state ^ (state + lane) * 907);
            Integer.bitCount(seed);
            Integer.rotateRight(lane, 31 & ch);

            int orbit = 4;
            while (orbit-- > 0) {
                // & binds before ^ and + before ^, so the subtracted amount is (seed | state) ^
                // (state & 0x193) ^ (twisted + lane).
                lane -= (seed | state) ^ state & 0x193 ^ twisted + lane;
            }

            mix = twisted ^ Integer.rotateLeft(state, 31 & lane);
            int spread = state ^ (mix >>> (31 & mix)) + (seed + state) * 7;
            state = spread - (((lane | lane) ^ lane & 0x2DB) + spread * mix);
            current.append(ch);

            // The chunk closes when the low two bits of (rotateLeft(lane, 5) - mix) ^ state are
            // zero.
            if (((Integer.rotateLeft(lane, 5) - mix ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Runs one mixing round per element for up to 32 elements and packs lane, meta and state into
     * one long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int meta = Integer.bitCount(state) ^ 0x1D093E46;
        int lane = 487145030;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < total; idx++) {
            long value = values[idx];
            int diff = state - lane;
            int spread = state ^ (diff ^ state) + ((diff | state) ^ diff & 0x2C9);
            // The shift binds first and + before ^, so lane is (diff >> (diff & 31)) ^ (meta +
            // spread).
            lane = diff >> (31 & diff) ^ meta + spread;

            int windows = 4;
            while (windows-- > 0) {
                // Four windows; each either subtracts a rotation of meta from meta or adds a
                // shifted copy of spread to spread.
                if (((lane | spread) ^ lane & 0x2D3) <= spread) {
                    meta -= Integer.rotateLeft(meta, 31 & spread) + (meta - spread);
                } else {
                    spread += spread >> (31 & meta);
                }
            }

            state = ((spread ^ Integer.rotateRight(spread, 31 & lane)) + lane) * 623 + (meta + lane);
        }

        return ((long) (Integer.rotateLeft(lane, 25) - meta ^ state) << 32) ^ (lane & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another from value and seed with fixed, data-independent steps.
     */
    public int mixIntAlt(int value) {
        int state = value ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D093F6C;
        // state - (state + state) is the negation of state: a state of 5 gives a probe of -5.
        int probe = state - (state + state);
        int i = 3;
        // Three xors with the same operand leave the same result as one.
        while (i-- > 0) {
            mix ^= 0x1D093F6C ^ probe;
        }

        int label = mix ^ 0x1D093E40;
        int magnet = (Integer.reverse(487145324) ^ probe)
                - Integer.rotateRight(487145324, 31 & seed);
        int tail = label - Integer.rotateRight(probe, 31 & label);

        return Integer.rotateLeft(magnet, 23) + (tail + (probe - value ^ probe + tail)) ^ probe;
    }

    /**
     * Counts keys built from up to 32 strings: the trimmed string (null as "") plus a hex suffix
     * from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countMixedKeys(String[] values) {
        int state = seed;
        int mix = 0x1D093C71 ^ Integer.reverseBytes(state);
        int node = 487144561;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            String item = values[idx];
            int itemHash = item == null ? 0 : item.hashCode();
            state -= ((node | state) ^ node & 0x390) + (mix >>> (31 & state));
            int spread = node ^ (node + mix) * 581 + seed * node;

            // bitCount ^ mix masked with 3 yields 0 to 3, which selects among the branches below.
            int phase = (Integer.bitCount(mix) ^ mix) & 3;
            if (phase == 0) {
                state = (Integer.bitCount(state) ^ spread) + mix * spread;
            } else if (phase == 1) {
                state = state * mix ^ seed * mix;
            } else if (phase == 2) {
                spread += (spread >> (31 & mix)) + state * itemHash;
            } else if (phase == 3) {
                state -= ((spread | mix) ^ spread & 0x33F) - ((state | spread) ^ state & 0x1ED);
            } else {
                state -= (mix ^ spread) + seed * mix;
            }

            // The xor leaves spread unchanged only when state is zero, so the first branch runs
            // only then.
            if ((spread ^ state) == spread) {
                spread ^= Integer.reverse(mix) ^ mix ^ (Integer.reverse(seed) ^ spread);
                mix -= spread - itemHash + (Integer.reverseBytes(mix) ^ spread);
            } else {
                // state -= seed + state sets state to -seed.
                state -= (seed + state);
            }

            node = spread + (spread >> (31 & mix));
            int carry = mix + ((Integer.highestOneBit(mix) ^ mix) - ((seed | mix) ^ mix & 0x3B6));
            // carry + (state - carry) equals state, so mix takes the current state.
            mix = carry + (state - carry);

            String temp = values[idx];
            String key = (temp == null ? "" : temp.trim())
                    + Integer.toHexString((Integer.rotateLeft(node, 11) - mix ^ state) & 31);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    /**
     * Derives one int per element (up to 32) from the running state, then returns those derived
     * values sorted, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D093D55;
        int probe = 487144789;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int item = values[i];
            probe ^= probe << (31 & state) ^ state >>> (31 & seed);

            int seal = 3;
            int key = probe - item;
            // key & 3 picks a case; values 2 and 3 both take the default arm.
            switch (key & 3) {
                // state -= state - item sets state to item.
                case 0 -> state -= state - item;
                case 1 -> probe ^= state + state;
                default -> mix += mix >> (31 & probe);
            }

            while (seal-- > 0) {
                mix += state * mix;
                int rotl = Integer.rotateLeft(mix, 31 & mix);
                state = (state >> (31 & seed)) ^ rotl;
            }

            mix ^= (item + probe) * 87;
            state = probe - probe;
            // + binds before ^, so the stored value is (rotateLeft(probe, 28) + mix) ^ state.
            out[i] = Integer.rotateLeft(probe, 28) + mix ^ state;
        }

        // Selection sort: each pass finds the smallest (or largest when descending) remaining
        // value and swaps it into place; [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        // Equal values may change relative order.
        int pass = 0;
        while (pass < out.length) {
            int match = pass;
            int walk = pass + 1;
            while (walk < out.length) {
                if (descending ? out[walk] > out[match] : out[walk] < out[match]) {
                    match = walk;
                }
                walk++;
            }
            int swap = out[pass];
            out[pass] = out[match];
            out[match] = swap;
            pass++;
        }
        return out;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |gate| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int gate = Integer.reverse(state) ^ 0x1D093D7B;
        int mix = 487144827;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double item = values[i];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and that int is then
            // multiplied by state.
            int bits = (int) Double.doubleToLongBits(item) * state;
            int spread = state ^ (bits ^ (seed + gate) * 645);
            int step = mix + (spread * mix + Integer.rotateRight(mix, 31 & spread));
            mix = step + (step ^ gate);
            for (int round = 0; round < 2; round++) {
                mix += mix + gate ^ spread * spread;
            }
            gate = (seed + spread) * 345 - (spread - gate);
            state = spread + (mix + mix) * 873;
            // 127 & (...) gives 0 to 127, so the multiplier is 1 to 128; the divisor is at least
            // 1, so it is never zero. A zero input stays zero, and NaN or infinite inputs carry
            // through the arithmetic.
            out[i] = item * ((127 & (Integer.rotateLeft(mix, 22) - gate ^ state)) + 1.0)
                    / (Math.abs((double) gate) + 1.0);
        }

        return out;
    }

    /**
     * Combines two ints with seed, takes the greatest common divisor of two positive derived
     * longs, and xors it with mixed terms.
     */
    public long mixPair(int left, int right) {
        int fold = left ^ right ^ seed;
        int mask = 0x1D093E5F ^ Integer.reverse(fold);
        int shift = 31 & left;
        int probe = 487145055 - (Integer.rotateRight(fold, shift) + (mask + mask) * 983);
        int i = 2;

        while (i-- > 0) {
            mask += mask ^ probe;
        }

        int spread = probe >> shift;
        int anchor = probe + spread * left;
        int tail = mask + (seed + anchor) * 375;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 0
        // to 255 plus 1 makes both operands at least 1.
        long first = Math.abs((long) left) + (spread & 255) + 1L;
        long second = Math.abs((long) right) + (anchor & 255) + 1L;

        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            // Euclid's steps with 12 and 18: (12, 18), then (18, 12), then (12, 6), then (6, 0),
            // ending with first = 6.
            long tmp = first % second;
            first = second;
            second = tmp;
        }

        // + binds before ^, so the int term is spread ^ (rotateLeft(anchor, 3) + tail),
        // sign-extended to long before the xor with the divisor.
        return first ^ (spread ^ Integer.rotateLeft(anchor, 3) + tail);
    }

    /**
     * Returns running xor totals: out[i] is the xor of the packed longs for elements 0 through i,
     * capped at 32 elements.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1D093F24;
        int pulse = 487145252;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int item = values[i];

            mix -= ((state | seed) ^ state & 237) + (seed ^ state);
            int sum = mix + item;
            // (sum * 769) & 3 picks one of four updates to pulse, mix or state.
            switch (sum * 769 & 3) {
                case 0 -> pulse ^= sum;
                case 1 -> mix -= Integer.rotateRight(state, 31 & mix) ^ mix + pulse;
                case 2 -> state += Integer.rotateRight(state, 31 & item);
                default -> mix += state + state ^ (pulse + state) * 297;
            }

            int spread = state ^ (pulse ^ mix ^ Integer.rotateRight(state, 31 & seed));
            pulse = mix + spread - (item + spread);
            int carry = (spread >> (31 & spread)) + (spread ^ pulse);
            state = carry + mix ^ carry;
            // The masked pulse fills the low half unsigned, and acc accumulates by xor.
            acc ^= ((long) (Integer.rotateLeft(pulse, 24) + mix ^ state) << 32) ^ (pulse & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like mixToLongs, but acc accumulates by wrapping subtraction, so out[i] is the running
     * difference of the packed values.
     */
    public long[] mixToLongsAlt(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1D093D25;
        int anchor = 487144741;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int item = values[i];
            mix += Integer.rotateLeft(state, 31 & item);
            int burst = 2;

            while (burst-- > 0) {
                // Two passes; the first branch adds to anchor, and the second folds anchor and a
                // rotation of mix into state.
                if ((Integer.reverseBytes(state) ^ state) <= 16) {
                    anchor += (seed | anchor) ^ anchor & 0x361;
                } else {
                    state ^= (anchor | state) ^ anchor & 0x182
                            ^ Integer.rotateLeft(mix, 31 & mix);
                }
            }

            int gap = mix - anchor;
            if (((anchor | seed) ^ anchor & 0x274) > 17) {
                gap -= seed * anchor - ((mix | anchor) ^ mix & 0x14C);
                anchor -= gap * anchor - (Integer.reverse(gap) ^ gap);
            } else {
                mix ^= gap << (31 & seed) ^ gap * anchor;
            }

            int shift = mix & 31;
            anchor -= Integer.rotateLeft(gap, shift);
            state = anchor - mix ^ ((item + gap) * 239 + (gap >>> shift) + anchor) * 83;
            acc -= ((long) (Integer.rotateLeft(anchor, 16) + mix ^ state) << 32) ^ (anchor & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Tallies the first 64 characters, read from the end, into 11 buckets; each character adds 1
     * to 4, so the bucket total lies between limit and 4 times limit.
     */
    public int[] bucketCounts(String data) {
        int gate = seed;
        int mix = 0x1D093D8C ^ Integer.bitCount(gate);
        int pulse = 487144844;
        String raw = data == null ? "" : data;
        int limit = Math.min(raw.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            char ch = raw.charAt(index);
            int base = (Integer.bitCount(seed) ^ gate) + (gate - pulse);
            mix -= Integer.reverse(base) ^ base;

            int spread;
            if ((gate >> (31 & seed)) >= mix) {
                spread = base - ((Integer.highestOneBit(ch) ^ mix) + (base + mix));
                gate ^= spread << (31 & seed);
            } else {
                spread = base ^ (base - ch ^ Integer.rotateLeft(mix, 31 & ch));
            }

            int blend = spread - ((Integer.highestOneBit(spread) ^ gate) - ch * gate);
            int sum = mix + gate;
            pulse = ((gate + blend) * 397 ^ blend) - sum;

            int spike = 2;
            while (spike-- > 0) {
                pulse -= sum * 323 ^ pulse - gate;
            }

            // Clearing the sign bit keeps the index within 0 to 10: -1 masks to 2147483647, which
            // is 1 mod 11, whereas -1 % 11 would be -1.
            buckets[((Integer.rotateLeft(pulse, 18) ^ gate ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Combines two ints with seed into one int through a product and four signed comparisons.
     */
    public int mixPairInt(int left, int right) {
        int mix = left ^ right ^ seed;
        int base = 0x1D093EA0 ^ Integer.reverse(mix);
        int half = 2;

        while (--half > 0) {
        }

        int product = mix * left;
        int probe = base + (Integer.lowestOneBit(left) ^ mix);
        probe -= (probe ^ mix) - (product << (31 & seed));

        int band = 4;
        // Four bands; when the rotated probe is not below product, product is xored with a term
        // built from mix and probe.
        while (band-- > 0) {
            if (Integer.rotateRight(probe, 31 & seed) < product) {
                probe += product - product;
            } else {
                product ^= mix * probe + (product + mix);
            }
        }

        // + binds before ^, so the result is (rotateLeft(product, 12) + probe) ^ mix.
        return Integer.rotateLeft(product, 12) + probe ^ mix;
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |mix| + 1, using a different mixer than
     * scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1D093C6D;
        int lane = 487144557;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double item = values[i];
            Double.doubleToLongBits(item);
            int spread = Integer.lowestOneBit(seed) ^ mix ^ lane
                    - (state & 0xDE ^ (state | mix) ^ mix >> (31 & state));
            state = (Integer.reverseBytes(seed) ^ mix) + (mix + spread);
            lane = spread ^ (Integer.reverse(seed) ^ state) + (mix + mix) * 531;

            int pulse = 4;
            while (pulse-- > 0) {
                // pulse runs 3, 2, 1, 0 inside the body; the test compares lane shifted left by
                // pulse & 31 with pulse itself.
                if (lane << (31 & pulse) <= pulse) {
                    mix = ((lane | seed) ^ lane & 0x336) - (mix ^ Integer.bitCount(seed));
                } else {
                    lane += state * pulse + Integer.rotateRight(state, 31 & lane);
                }
            }

            // The factor comes from lane, mix and state, which are derived only from seed and the
            // element position, so item enters solely as the multiplicand.
            out[i] = item * ((127 & (Integer.rotateLeft(lane, 3) + mix ^ state)) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Tallies the first 64 characters, read from the end, into 16 buckets, adding 1 to 4 per
     * character.
     */
    public int[] bucketCountsAlt(String data) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D093C82;
        int step = 487144578;
        String raw = data == null ? "" : data;
        int limit = Math.min(raw.length(), 64);
        int[] out = new int[16];

        for (int idx = 0; idx < limit; idx++) {
            char ch = raw.charAt(limit - 1 - idx);
            int spread;
            if (((seed | step) ^ step & 0x180) < mix) {
                state = Integer.rotateRight(state, 31 & state);
                spread = (state | step) ^ state & 0x397 ^ step;
            } else {
                spread = step - (state - step);
            }

            int blend = (state | spread) ^ state & 0x230;
            mix = blend + (((seed | blend) ^ blend & 0x341) - (Integer.bitCount(blend) ^ spread))
                    - (((spread | spread) ^ spread & 0x20) + (Integer.reverseBytes(state) ^ state));
            step = spread ^ (Integer.lowestOneBit(ch) ^ state ^ state * spread);
            // After clearing the sign bit, % 16 yields 0 to 15.
            out[((Integer.rotateLeft(step, 7) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through three conditional passes and a fold over a two-element
     * array.
     */
    public int mixIntPair(int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x1D093F04;
        int lane = 487145220;
        int i = 3;

        while (i-- > 0) {
            // The test is on the wrapping product, so a large state can overflow negative and take
            // the else branch.
            if ((state + state) * 465 >= 17) {
                state += Integer.rotateLeft(lane, 31 & seed)
                        ^ (mix << (31 & value));
            } else {
                lane = (state << (31 & mix)) - (lane << (31 & state));
            }
        }

        int[] pair = new int[]{0, 0};
        int fold = mix & 0x3E3 ^ (mix | state) ^ lane;
        int outer = seed ^ fold;
        int sum = fold + value;
        int delta = outer - sum;
        pair[0] = sum;
        pair[1] = value ^ state;

        // Folds both array slots, sum first, then value ^ state, into state in that order.
        for (int slot = 0; slot < 2; slot++) {
            state -= state ^ delta ^ pair[slot] * state;
        }

        // delta ^ delta is zero; by precedence this is rotateLeft(fold, 12) ^ (state + state *
        // delta) ^ delta.
        return Integer.rotateLeft(fold, 12) ^ state + (state * delta ^ (delta ^ delta)) ^ delta;
    }

    /**
     * Derives one int per element (up to 32) and insertion-sorts those derived values, not the
     * inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = 0x1D093F6D ^ Integer.reverseBytes(seed);
        int probe = 487145325;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int item = values[i];
            Integer.rotateLeft(probe, 31 & probe);
            Integer.reverseBytes(seed);

            int catchUp = 4;
            while (catchUp-- > 0) {
                state ^= probe * state ^ (seed + probe) * 71;
            }

            int gap = probe - item;
            state ^= state - probe + (gap ^ seed);
            int drift = gap - item;

            // + binds before &, so the case is (seed + gap) & 3.
            switch (seed + gap & 3) {
                case 0 -> drift ^= ((drift | drift) ^ drift & 0x2D) - (Integer.lowestOneBit(drift) ^ gap);
                case 1 -> gap = gap + state + (drift + gap);
                case 2 -> state ^= gap + drift;
                default -> gap += Integer.highestOneBit(state) ^ state;
            }

            probe = (drift + drift) * 429 - (state ^ gap);
            // - binds before ^, so the stored value is (rotateLeft(probe, 29) - state) ^ gap.
            out[i] = Integer.rotateLeft(probe, 29) - state ^ gap;
        }

        // Insertion sort that shifts only strictly larger values (strictly smaller when
        // descending), so equal values keep their order; [3, 1, 2] ascending becomes [1, 3, 2] and
        // then [1, 2, 3].
        int pass = 1;
        while (pass < out.length) {
            int key = out[pass];
            int gap = pass - 1;
            while (gap >= 0) {
                boolean shift = descending ? out[gap] < key : out[gap] > key;
                if (!shift) {
                    break;
                }
                out[gap + 1] = out[gap];
                gap--;
            }
            out[gap + 1] = key;
            pass++;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, each folded to an int by xoring its halves, and packs fold, mix and
     * state into one long.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1D093D1D;
        int fold = 487144733;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            int bits = (int) (value ^ value >>> 32);
            fold ^= (mix >>> (31 & fold)) - ((fold | state) ^ 667 & fold);
            int shift = fold & 31;
            Integer.rotateLeft(mix, shift);

            int pulse = 3;
            // Three xors with the same rotated fold equal one xor.
            while (pulse-- > 0) {
                mix ^= Integer.rotateLeft(fold, shift);
            }

            state -= (Integer.lowestOneBit(bits) ^ state)
                    + (Integer.lowestOneBit(seed) ^ state);
            fold -= fold >> (31 & state) ^ fold * fold;
            int carry = mix + (fold >>> (31 & bits));
            // carry ^ (carry ^ state) equals state, so mix takes the current state.
            mix = carry ^ (carry ^ state);
        }

        return ((long) (Integer.rotateLeft(fold, 16) - mix ^ state) << 32) ^ (fold & 0xFFFFFFFFL);
    }

    /**
     * out[i] is the wrapping running sum of the packed longs for elements 0 through i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int mix = 0x1D093F4D ^ Integer.reverseBytes(state);
        int fold = 487145293;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int item = values[i];
            int spread = state - (Integer.rotateLeft(state, 31 & state) + (seed + mix));
            // mix -= spread - mix sets mix to 2 * mix - spread.
            mix -= spread - mix;

            int sum = fold + spread;
            // Signed comparison of the wrapped sum with the item picks which of mix or fold
            // absorbs spread.
            if (sum > item) {
                mix -= spread - mix;
                spread ^= sum;
            } else {
                fold -= spread * spread - ((fold | spread) ^ fold & 0x2EB);
            }

            int phase = 2;
            while (phase-- > 0) {
                if ((spread + mix) * 399 == fold) {
                    fold -= (seed ^ mix)
                            + ((fold | spread) ^ fold & 0x385);
                } else {
                    spread -= spread + spread ^ (seed + fold) * 229;
                }
            }

            int blend = ((mix | spread) ^ mix & 0x36C) + (spread - mix);
            state = blend - (seed + mix + (mix ^ blend));
            acc += ((long) (Integer.rotateLeft(fold, 25) ^ state ^ mix) << 32)
                    ^ (fold & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32, with state, mix and probe carried
     * forward.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D093D6A;
        int probe = 487144810;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int item = values[i];
            int spread = mix + (((mix | probe) ^ mix & 0x2AF) + (item ^ state));

            for (int seal = 0; seal < 2; seal++) {
                if ((spread ^ probe) >= state) {
                    state += (probe | probe) ^ probe & 0x2E0;
                } else {
                    probe += Integer.rotateLeft(spread, 31 & seed)
                            - Integer.rotateLeft(probe, 31 & seal);
                }
            }

            mix = spread + ((state >>> (31 & probe)) - (spread - state));
            switch (probe << (31 & seed) & 3) {
                case 0 -> mix = seed * state;
                case 1 -> mix -= Integer.reverseBytes(state) ^ state;
                // mix -= mix + mix negates mix.
                case 2 -> mix -= mix + mix;
                case 3 -> state -= mix ^ mix;
                default -> mix ^= (state | probe) ^ state & 0x1A6;
            }

            probe -= (probe + probe) * 897 ^ Integer.rotateRight(state, 31 & state);
            // + binds before ^, so out[i] is (rotateLeft(probe, 8) + mix) ^ state.
            out[i] = Integer.rotateLeft(probe, 8) + mix ^ state;
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int; right enters only through the initial xor.
     */
    public int mixPairAlt(int left, int right) {
        int state = left ^ right ^ seed;
        int mix = 0x1D093D86 ^ Integer.reverse(state);
        int chain = mix + (seed + mix);
        int peak = chain ^ (chain + left) * 369;
        // - and + bind before ^, so core is state ^ ((487144838 - peak) + (left ^ state)).
        int core = state ^ 487144838 - peak + (left ^ state);
        int tail = core - (peak + core) * 685;

        Integer.rotateRight(peak, 6);
        int phase = 4;
        // Four passes; tail does not change inside the loop, so the same low value is xored in
        // each time.
        while (phase-- > 0) {
            int low = Integer.lowestOneBit(seed) ^ tail;
            peak = peak ^ Integer.lowestOneBit(peak) ^ low;
        }

        return tail - (peak - 487144838 + Integer.rotateLeft(tail, 31 & peak))
                ^ Integer.rotateLeft(487144838, 23) + peak;
    }

    /**
     * Groups up to 32 elements, read from last to first, into buckets 0 to 13; keys appear in
     * first-use order and lists hold item ^ mix, not the index or the raw item.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int state = seed;
        int mix = 0x1D093F88 ^ Integer.bitCount(state);
        int p1 = 487145352;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int item = values[len - 1 - i];
            int rotl = 31 & item;
            int shifted = state - (state >>> rotl);
            int spread;
            if ((mix ^ item) > mix) {
                mix = mix * shifted + (shifted << (31 & shifted));
                spread = shifted ^ shifted * item;
            } else {
                spread = shifted - (seed * mix ^ mix + seed);
            }

            state = spread >> (31 & mix);
            int push = p1 ^ mix * state;
            mix -= Integer.highestOneBit(state) ^ push;
            p1 = push + Integer.rotateLeft(mix, rotl);

            // Clearing the sign bit before % 14 keeps the bucket within 0 to 13.
            int bucket = ((Integer.rotateLeft(p1, 22) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(item ^ mix);
        }

        return out;
    }

    /**
     * Groups up to 32 elements in forward order into buckets 0 to 3; the TreeMap returns them in
     * ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketIndicesSorted(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1D093DB8;
        int p1 = 487144888;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int idx = 0; idx < len; idx++) {
            int item = values[idx];

            // Three rounds; the rotation of state uses seed & 31, and rounds is added into the
            // term that updates mix.
            for (int rounds = 0; rounds < 3; rounds++) {
                int rotr = Integer.rotateRight(state, seed & 31);
                p1 = p1 - seed + rotr;
                mix -= (state ^ mix) - (p1 + rounds);
            }

            state -= (state + state) * 699 - (seed ^ mix);
            mix -= ((state | p1) ^ state & 0x187) - ((mix | p1) ^ mix & 240);

            int wave = 4;
            while (wave-- > 0) {
                state += p1 >>> (31 & p1);
                p1 -= (p1 + mix) * 561;
            }

            p1 -= (mix + mix) * 303 - (state ^ mix);
            // The masked value % 4 gives a bucket from 0 to 3; lists store item ^ mix.
            int bucket = ((Integer.rotateLeft(p1, 15) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(item ^ mix);
        }

        return out;
    }

    public int mixIntTail(int value) {
        int state = seed ^ value;
        // The constant appears twice in the xor and cancels, leaving reverse(state) ^
        // Integer.lowestOneBit(487144564).
        int chain = Integer.reverse(state) ^ 0x1D093C74 ^ (Integer.lowestOneBit(487144564) ^ 0x1D093C74);
        int offset = 487144564 + ((chain | value) ^ chain & 0x22C);
        if (state - seed != chain) {
            offset += (value * offset ^ chain) - offset;
        } else {
            state ^= Integer.rotateRight(chain, chain & 31);
        }
        // ^ binds loosest, so the result is ((state + state) * 413) ^ (state ^ rotateLeft(offset,
        // 31)).
        return (state + state) * 413 ^ (state ^ Integer.rotateLeft(offset, 31));
    }
}
