/*
 * Turns text, byte, int, long and double arrays, int pairs, string maps and counts into hashes,
 * scrambled copies, split pieces, tallies, buckets and long sequences through chains of bit
 * operations. Each method seeds a few local int registers from the public state field, often XORed
 * with a caller argument. It walks its bounded input once, feeds each element through those
 * registers, and derives every output value from their current contents, so results depend on
 * element order as well as content. Methods share nothing but state and never write it, so calls
 * may run in any order without affecting each other. Only mixSeeded reaches outside the class,
 * passing its seed through HashMixer10 before mixing.
 */
package app.hash79;

import app.hash131.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing transforms over strings, numbers and arrays, keyed by {@link #state}.
 * Inputs are capped (64 chars, 32 elements, 16x16 matrices, 64 outputs).
 */
public final class MixHasher {
    /**
     * Seed that every method copies into its local registers at the start, and that many loops
     * reread on each step, so keep it unchanged while a call is running. None of the methods
     * assign it. With a fixed state, each method apart from mixSeeded returns equal results for
     * equal inputs, and changing it changes the results.
     */
    public int state = 307201;
    public final long salt;

    public MixHasher() {
        salt = 769443363L;
    }

    /**
     * Consumes at most the first 64 characters, last one first, and emits one output character per
     * consumed character, so the result is never longer than 64. For input "abc" the order is c,
     * b, a. When state is nonzero, each output char also depends on earlier chars, because probe
     * absorbs tone in the inner loop. Null is treated as an empty string and yields an empty
     * result.
     */
    public String scrambleText(String input) {
        int probe = state;
        int tone = Integer.bitCount(probe) ^ 0x2ddcc773;
        String data = (input == null) ? "" : input;
        int lim = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = data.charAt(lim - 1 - idx);
            Integer.reverseBytes(tone);
            // tone is rebuilt here from probe and the current char alone. The shift and rotation
            // amounts come from the low five bits of probe * ch and of ch, so they stay within 0
            // to 31.
            tone = probe << (probe * ch & 0x1f) ^ 1467 - Integer.rotateRight(probe, ch & 0x1f);
            int loop = 2;
            do {
                // state + probe equals probe only when state is 0, so with any other state the
                // else branch runs on both passes (loop 2, then 1). There the constants cancel:
                // probe is XORed with tone + 2 and then with tone + 1.
                if (state + probe == probe) {
                    tone -= (tone >>> (probe & 0x1f)) + ((tone | 0x2ddcc773) ^ tone & 0x208);
                } else {
                    probe ^= 769443699 + loop + (tone - 769443699);
                }
            } while (--loop > 0);
            // Masking with 0x3f and adding 32 keeps every output char in the printable ASCII range
            // 32 to 95, space through underscore; a masked value of 1, for example, gives '!'.
            sb.append((char) (((Integer.rotateLeft(769443699, 23) - tone ^ probe) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null, and does not write to the
     * input. mole is XORed into state to seed tone and, through reverseBytes, tail, so the same
     * data with a different mole gives different bytes. Each output byte also depends on every
     * earlier input byte, because tone, tail and lift carry over between positions.
     */
    public byte[] scrambleBytes(byte[] data, int mole) {
        int tone = mole ^ state;
        int twist = Integer.reverseBytes(tone);
        int lift = 769443783;
        int tail = twist ^ 0x2ddcc7c7;
        int cap = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte band = data[i];
            // band is a signed byte, so a negative byte widens to a negative int whose
            // highestOneBit is 0x80000000; for 5 it is 4 and for 0 it is 0.
            tone -= (Integer.highestOneBit(band) ^ tail) - (tone ^ tail);
            tail = (tail - tone ^ Integer.rotateRight(tone, band & 0x1f)) - state;
            int pass = 1;
            // pass starts at 1 and is post-decremented, so the body runs exactly once per byte.
            while (pass-- > 0) {
                tone = tone + lift * band - (tail + tail) * 267;
            }
            lift = (tone + band) * 427 ^ (band + tail) * 729;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(lift, 22) + tail ^ tone);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, first to last, starting from mole XOR state. For
     * null or empty input the loop is skipped, and the result depends only on mole and state: the
     * starting lift, tone and tail combined as in the return line.
     */
    public int hashTextSeeded(String input, int mole) {
        int tone = mole ^ state;
        int twist = Integer.reverseBytes(tone);
        int lift = 769444093;
        int tail = twist ^ 0x2ddcc8fd;
        String data = (input == null) ? "" : input;
        int lim = Math.min(data.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = data.charAt(i);
            // The char enters through (ch | tone) ^ (tone & 0x288). That term is folded with tail
            // and with tail rotated by tone's low five bits, then bit-reversed, XORed with lift
            // and offset by tone - lift. Both tail and tone are rebuilt from this mix just below.
            int mix = (Integer.reverse(tail - Integer.rotateLeft(tail, tone & 0x1f) ^ ((ch | tone) ^ tone & 0x288)) ^ lift)
                    + (tone - lift);
            int current = state;
            tail = mix >>> (current & 0x1f);
            tone = mix - (current + lift);
            int bonus = 3;
            // bonus is post-decremented, so the body runs three times and sees bonus as 2, 1 and
            // 0; those values reach lift only through the else branch. Each time, a signed
            // comparison of tail's lowest set bit XOR lift against lift picks the branch.
            while (bonus-- > 0) {
                if ((Integer.lowestOneBit(tail) ^ lift) < lift) {
                    tail ^= lift >> (tone & 0x1f);
                } else {
                    lift -= ((lift | bonus) ^ lift & 0x55) - (tail + tail) * 571;
                }
            }
        }
        // The final value combines all three registers, so a change in any of them during the walk
        // shows in the result.
        return Integer.rotateLeft(lift, 21) ^ tone ^ tail;
    }

    /**
     * Returns a scaled copy of at most 32 values, empty for null. probe is set to state and never
     * reassigned here, so it acts as a constant key while tail and radar carry over between
     * elements.
     */
    public double[] scaleDoubles(double[] vals) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tail = 769444327;
        int radar = twist ^ 0x2ddcc9e7;

        int count = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixer. 1.0 and 2.0 both
            // have a zero low word, so for a given state they pick the same switch case, (0 +
            // state) & 3.
            int ping = (int) Double.doubleToLongBits(vals[i]);

            int hold = radar * probe ^ (state ^ radar);
            int spin = tail ^ (hold << (probe & 0x1f) ^ probe * tail);
            tail = spin + (probe * probe ^ Integer.rotateRight(spin, spin & 0x1f));
            radar = hold + ((tail | hold) ^ tail & 0x175);

            switch (ping + probe & 3) {
                case 0:
                    tail = (probe + radar) * 883;
                    break;
                case 1:
                    radar = Integer.rotateLeft(tail, radar & 0x1f);
                    break;
                case 2:
                    tail ^= radar ^ probe;
                    break;
                default:
                    tail -= probe - probe ^ (Integer.reverse(radar) ^ tail);
            }

            // The multiplier (masked bits + 1) lies in 1 to 128, and the divisor |radar| + 1 is at
            // least 1. radar is cast to double before Math.abs, so -2147483648 gives 2147483648.0
            // instead of staying negative. Zero, NaN and infinite inputs therefore stay zero, NaN
            // and infinite, and signs are kept. For example, masked bits of 0 with radar 3 map 2.0
            // to 0.5.
            out[i] = vals[i] * (((Integer.rotateLeft(tail, 14) ^ probe ^ radar) & 0x7f) + 1.0) / (Math.abs((double) radar) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another using only state and the input, with no loop over data. Inputs that
     * differ only in bits above the low five still change scramble, and so the result.
     */
    public int mixInt(int input) {
        int scramble = state ^ input;
        int dust = Integer.bitCount(scramble) ^ 0x2ddcc766;
        int fog = 769443686 + (Integer.bitCount(state) ^ dust);
        int veil = dust >>> (input & 0x1f) ^ (Integer.reverseBytes(state) ^ dust) ^ scramble;
        Integer.lowestOneBit(veil);

        // fog and veil stay fixed across the three rounds, so only dust evolves. Each round shifts
        // fog arithmetically by veil's low five bits and subtracts the previous dust times veil.
        for (int round = 0; round < 3; round++) {
            dust = (fog >> (veil & 0x1f)) - dust * veil;
        }

        // XOR binds looser than the calls and shifts here, so the five terms are simply XORed
        // together.
        return veil ^ (Integer.reverse(veil) ^ fog) ^ Integer.rotateLeft(fog, 28) ^ dust;
    }

    /**
     * Counts each of the first 32 entries under a key made of its trimmed text plus one or two hex
     * digits, so the map's values sum to min(length, 32) and a null array gives an empty map. The
     * digits come from registers that change after every entry, so the same string can be counted
     * under different keys at different positions. LinkedHashMap keeps keys in order of first
     * appearance.
     */
    public Map<String, Integer> tallyStrings(String[] list) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int anchor = 769444143;
        int tone = bits ^ 0x2ddcc92f;
        int loops = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String seed = list[i];
            // probe appears twice in the XOR and cancels, so probe becomes the entry's hashCode (0
            // for null) XOR anchor * tone.
            probe ^= (seed == null ? 0 : seed.hashCode()) ^ probe ^ anchor * tone;

            // dial holds three rotation sources computed from the pre-loop tone, anchor and state;
            // only their low five bits are used.
            int[] dial = {Integer.rotateRight(tone, tone & 0x1f), anchor - tone, Integer.reverse(state) ^ anchor};
            for (int j = 0; j < 3; j++) {
                tone = Integer.rotateRight(probe, dial[j] & 0x1f) ^ probe >>> (0x1f & state);
            }

            tone = (probe >>> (tone & 0x1f)) - (tone - probe);
            int vibe = anchor - (anchor * tone ^ (tone + tone) * 229);
            anchor = vibe - (((tone | vibe) ^ tone & 0x17e) - (probe - state));

            // The suffix is the low five bits of the mixed value, 0 to 31, written as lowercase
            // hex without padding: 10 gives "a" and 26 gives "1a", so " cat " with 26 becomes
            // "cat1a". A null entry contributes only the suffix.
            String base = (list[i] == null ? "" : list[i].trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 31) + tone ^ probe) & 0x1f);
            Integer hit = counts.get(base);
            // A missing key starts at 1 and an existing one is incremented, so duplicates of the
            // same key accumulate.
            counts.put(base, (hit == null) ? 1 : hit + 1);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, limit)) longs, so a negative limit gives an empty list and 100 gives
     * 64. probe starts from state XOR limit, so limit 100 and limit 64 both yield 64 values, but
     * from different starting registers.
     */
    public List<Long> mixLongs(int limit) {
        int probe = state ^ limit;
        int bits = Integer.bitCount(probe);
        int anchor = 769443693;
        int tone = bits ^ 0x2ddcc76d;
        List<Long> out = new ArrayList<>();
        int want = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < want; idx++) {
            // inv counts down from want - 1 to 0, so later elements use smaller shift amounts
            // through inv & 0x1f.
            int inv = want - 1 - idx;
            // anchor - anchor is 0, so this branch runs only when inv is 0, which is the final
            // element; every earlier element takes the else branch.
            if (anchor - anchor >= inv) {
                int scaled = probe * inv;
                tone = scaled + ((Integer.reverse(probe) ^ anchor) + (anchor + scaled) * 909);
            } else {
                anchor ^= tone + anchor + ((tone | probe) ^ tone & 0x37c);
            }
            int shift = inv & 0x1f;
            for (int j = 0; j < 2; j++) {
                probe -= ((tone | anchor) ^ tone & 0x136) - (state + probe) * 405;
            }
            probe -= (inv | probe) ^ probe & 0x126 ^ probe << (probe & 0x1f);
            int turn = (probe << shift) - Integer.rotateLeft(probe, anchor & 0x1f);
            anchor = turn - state + turn;
            tone -= probe >>> shift;
            // XOR binds looser than the shift and the mask, so the high 32 bits are rotl(anchor,
            // 27) ^ probe ^ tone and the low 32 bits are anchor read unsigned. Without the
            // 0xffffffffL mask, a negative anchor would sign-extend and flip all high bits. For
            // instance, high word 1 and anchor -1 pack to 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(anchor, 27) ^ probe ^ tone) << 32 ^ anchor & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a scaled copy of at most 32 samples, empty for null, using a factor from 1 to 128
     * divided by |anchor| + 1. probe is updated per sample from tone, which absorbs each sample's
     * bits, so each result depends on the earlier samples too.
     */
    public double[] shiftDoubles(double[] samples) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769443953;
        int anchor = twist ^ 0x2ddcc871;

        int count = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] signal = new double[count];

        for (int pos = 0; pos < count; pos++) {
            int chop = (int) Double.doubleToLongBits(samples[pos]);
            int loop = 3;
            // loop is post-decremented from 3, so the check and update run three times per sample.
            // In the first branch, tone is rotated by the sample's low five bits and reduced by
            // tone * anchor on each pass.
            while (loop-- > 0) {
                if ((state + anchor) * 211 != anchor) {
                    tone = Integer.rotateLeft(tone, chop & 0x1f) - tone * anchor;
                } else {
                    anchor -= probe - probe;
                }
            }
            probe = (probe + anchor) * 9 - (tone - state);
            int spread = tone ^ Integer.rotateRight(tone, anchor & 0x1f);
            tone = spread + ((spread >> (chop & 0x1f)) - (spread + spread));
            // anchor is cast to double before Math.abs, so the divisor is at least 1 even for
            // -2147483648, and the sign of each sample is kept.
            signal[pos] = samples[pos] * (((Integer.rotateLeft(tone, 29) - anchor ^ probe) & 0x7f) + 1.0) / (Math.abs((double) anchor) + 1.0);
        }
        return signal;
    }

    /**
     * Hashes a grid of at most 16 rows by 16 columns into one long. Null rows are skipped and rows
     * may differ in length, each using min(length, 16) cells. A null or empty grid leaves the
     * registers at their seeded values, so the result then depends only on state.
     */
    public long hashMatrix(int[][] grid) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769444235;
        int anchor = twist ^ 0x2ddcc98b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                // mix is recomputed for every cell from anchor and tone only. Addition binds
                // tighter than XOR, so this is rotr(anchor, tone & 0x1f) ^ (2 * anchor).
                int mix = Integer.rotateRight(anchor, tone & 0x1f) ^ anchor + anchor;

                if (anchor + probe < mix) {
                    int current = state;
                    probe += mix & 0x9d ^ (mix | current) ^ mix << (probe & 0x1f);
                    mix = probe << (current & 0x1f);
                } else {
                    anchor ^= (state + anchor) * 583;
                }

                // mix - mix is 0, so tone becomes probe - cell; this is where the cell value
                // enters the registers.
                tone = probe - cell - (mix - mix);
                anchor += state ^ probe;

                int round = 3;
                // The do-while runs with round 3, 2 and 1. Each pass either rotates probe by tone
                // or drains anchor, depending on a signed comparison in which tone + round can
                // wrap for large tone.
                do {
                    if (tone + round > probe) {
                        tone = Integer.rotateRight(probe, tone & 0x1f) + (tone + anchor);
                    } else {
                        anchor -= state + tone;
                    }
                } while (--round > 0);
            }
        }
        // The high word is rotl(tone, 26) - anchor ^ probe, and the low word is tone taken
        // unsigned.
        return (long) (Integer.rotateLeft(tone, 26) - anchor ^ probe) << 32 ^ tone & 0xffffffffL;
    }

    /**
     * Splits at most the first 64 characters, consumed from last to first, into pieces whose
     * concatenation equals the consumed characters in that reversed order. For "abcd" the order is
     * d, c, b, a; if the test passes after c and after a, the pieces are "dc" and "ba". Every
     * piece holds at least one char, and null or empty input gives an empty list.
     */
    public List<String> splitText(String source) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769444092;
        int anchor = twist ^ 0x2ddcc8fc;
        String text = (source == null) ? "" : source;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int knot = tone ^ (state + probe) * 503;
            int pull = anchor - anchor * probe;
            anchor = pull - (Integer.rotateLeft(probe, pull & 0x1f) - (state ^ pull));
            probe ^= Integer.reverse(anchor) ^ knot;
            int blend = knot ^ ((knot | ch) ^ knot & 0x27e ^ knot - ch);
            tone = blend - (blend ^ probe ^ (state + anchor) * 411);
            cur.append(ch);
            // A piece is closed after the current char whenever the lowest bit of the mixed value
            // is 0.
            if (((Integer.rotateLeft(tone, 30) - anchor ^ probe) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that were not followed by a passing test.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Keys each of the first 32 entries as its trimmed text plus a 0 to 1f hex suffix, and counts
     * them in a LinkedHashMap in first-seen order. The suffix comes from registers seeded from
     * state through reverseBytes. Each entry's hashCode (0 for null) enters through dial, melt and
     * probe.
     */
    public Map<String, Integer> tallyKeys(String[] list) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769444333;
        int anchor = twist ^ 0x2ddcc9ed;
        int loops = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String seed = list[i];
            int pin = seed == null ? 0 : seed.hashCode();
            int span = (probe - (tone - tone)) * anchor - ((anchor | anchor) ^ anchor & 0xe9);
            int round = 3;
            // round is post-decremented from 3, so each of three passes adds tone to anchor and
            // multiplies by 269, wrapping on overflow.
            while (round-- > 0) {
                tone += span - span;
                anchor = (anchor + tone) * 269;
            }
            anchor ^= tone ^ span;
            int[] dial = new int[3];
            dial[0] = tone - pin;
            int melt = tone ^ pin;
            dial[1] = melt;
            dial[2] = pin * span;
            // Each of the three steps subtracts anchor rotated by a dial entry's low five bits, so
            // pin reaches anchor through tone - pin, tone ^ pin and pin * span.
            for (int t = 0; t < 3; t++) {
                anchor -= Integer.rotateLeft(anchor, dial[t] & 0x1f);
            }
            probe = span * tone ^ melt;

            String base = (list[i] == null ? "" : list[i].trim()) + Integer.toHexString((Integer.rotateLeft(tone, 8) - anchor ^ probe) & 0x1f);
            Integer hit = tally.get(base);
            tally.put(base, (hit == null) ? 1 : hit + 1);
        }
        return tally;
    }

    /**
     * Returns a scaled copy of at most 32 values, empty for null. The factor is (masked 7 bits +
     * 1) over |glide| + 1, so it is always positive and keeps signs and zeros. probe, glide and
     * anchor carry over from each position to the next.
     */
    public double[] mixDoubles(double[] in) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int anchor = 769444032;
        int glide = twist ^ 0x2ddcc8c0;

        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int read = (int) Double.doubleToLongBits(in[pos]);
            probe = (probe >>> (state & 0x1f)) + anchor * glide;
            int drift = glide - (anchor - read + (glide + glide));
            int loop = 4;
            while (loop-- > 0) {
                if ((drift + probe) * 849 == 7) {
                    drift -= Integer.lowestOneBit(anchor) ^ anchor ^ (drift + drift) * 957;
                } else {
                    drift = (drift + anchor) * 425;
                }
            }

            int blend = Integer.rotateLeft(probe, anchor & 0x1f) ^ (probe ^ anchor);
            // anchor ^ blend differs from blend exactly when anchor is nonzero. So any nonzero
            // anchor takes the first branch and changes both glide and anchor; only a zero anchor
            // takes the else branch.
            if ((anchor ^ blend) != blend) {
                glide = blend ^ (Integer.reverseBytes(probe) ^ probe);
                anchor ^= probe * glide ^ (Integer.lowestOneBit(glide) ^ glide);
            } else {
                glide = blend + (Integer.bitCount(anchor) ^ anchor);
            }

            // glide is widened to double before Math.abs, so the divisor is at least 1 for every
            // glide.
            out[pos] = in[pos] * (((Integer.rotateLeft(anchor, 6) - glide ^ probe) & 0x7f) + 1.0) / (Math.abs((double) glide) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 32 longs, first to last. A null or empty array returns a value built from the
     * seeded registers alone.
     */
    public long hashLongs(long[] arr) {
        int probe = state;
        int reversed = Integer.reverse(probe);
        int anchor = 769443568;
        int glide = reversed ^ 0x2ddcc6f0;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long val = arr[pos];
            // Folds each long into an int by XORing its high and low halves. For example,
            // 0x0000000100000001 folds to 0, the same as 0L, so at a given position those two
            // longs feed identical bits.
            int mix = (int) (val ^ val >>> 32);

            glide -= anchor ^ state;
            int slide = Integer.reverseBytes(mix) ^ glide;
            int current = state;
            int shifted = slide + (probe - current);
            // The two low bits of shifted, rotated right by state's low five bits, choose the
            // case. Values 2 and 3 both fall to default, which adds mix to probe.
            switch (Integer.rotateRight(shifted, current & 0x1f) & 3) {
                case 0:
                    glide -= Integer.bitCount(glide) ^ glide;
                    break;
                case 1:
                    glide = Integer.rotateLeft(probe, state & 0x1f);
                    break;
                default:
                    probe += mix;
            }

            anchor = shifted - ((mix + probe) * 833 ^ ((shifted | probe) ^ shifted & 0x2ea));
        }
        // The high word is rotl(anchor, 22) ^ probe ^ glide, and the low word is anchor taken
        // unsigned.
        return (long) (Integer.rotateLeft(anchor, 22) ^ probe ^ glide) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values, in input order, into a new int and then sorts those mixed
     * ints. The input array is left unmodified, and null gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int acc = 769444167;
        int anchor = bits ^ 0x2ddcc947;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int val = input[idx];
            int mix = acc ^ ((probe | anchor) ^ probe & 0x30b ^ probe + acc);
            // Cases 2 and 3 share the default branch.
            switch (probe + anchor & 3) {
                case 0:
                    mix += (anchor + val) * 77 - Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 1:
                    probe += Integer.lowestOneBit(probe) ^ mix;
                    break;
                default:
                    mix -= ((mix | mix) ^ mix & 0x22c) - (mix ^ val);
            }
            probe = (probe - probe + anchor) * 315 - ((anchor ^ val) + (anchor ^ mix));
            acc = Integer.rotateRight(mix, anchor & 0x1f) + (probe ^ val);
            int round = 4;
            // round takes 4, 3, 2 and 1, and each pass subtracts an arithmetic right shift of step
            // by round, so the shift differs from pass to pass.
            do {
                int step = acc ^ probe + val - (probe + anchor) * 299;
                acc = step - (step >> (round & 0x1f));
            } while (--round > 0);
            output[idx] = Integer.rotateLeft(acc, 4) - anchor ^ probe;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int piv = output[i];
            int j = i - 1;
            // The strict test stops the shifting at a tie, so equal values keep their order.
            // Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            while (j >= 0 && (descending ? output[j] < piv : output[j] > piv)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = piv;
        }
        return output;
    }

    /**
     * Returns a gcd XOR a mixed int. The gcd's operands are |a| and |b|, each raised by 1 plus the
     * low eight bits of drift or mixed. The int is sign-extended to long before the XOR, so a
     * negative mix flips all 32 high bits of the gcd.
     */
    public long modHash(int a, int b) {
        int seedVal = a ^ b ^ state;
        int twist = Integer.reverseBytes(seedVal);
        int tone = 769444031;
        int mask = twist ^ 0x2ddcc8bf;
        Integer.lowestOneBit(mask);
        Integer.reverseBytes(state);

        for (int round = 0; round < 3; round++) {
            tone ^= mask * seedVal + (Integer.highestOneBit(tone) ^ mask);
        }

        int spread = tone - (tone * seedVal + Integer.rotateRight(tone, state & 0x1f));
        int fold = spread ^ seedVal * spread;
        int drift = seedVal - Integer.rotateRight(seedVal, a & 0x1f);
        int fade = mask ^ Integer.rotateRight(fold, state & 0x1f);
        int mixed = fold - (((drift | drift) ^ drift & 0x3a3) + (fade + drift) * 545);

        // Widening to long before Math.abs keeps -2147483648 positive (2147483648). Adding at
        // least 1 makes both operands positive, so the loop never takes a remainder by zero.
        long first = Math.abs((long) a) + (drift & 0xff) + 1L;
        long second = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm: the gcd is combined with the mixed bits
        while (true) {
            long prev = first;
            first = second;
            // Trace with first 12 and second 8: prev 12, first 8, second 4; then prev 8, first 4,
            // second 0; then prev 4, first 0, so 4 is the gcd returned in prev.
            if (first == 0L) {
                // Addition binds tighter than XOR, so this is drift ^ (rotl(mixed, 1) + fade).
                return prev ^ (drift ^ Integer.rotateLeft(mixed, 1) + fade);
            }
            second = prev % first;
        }
    }

    /**
     * Counts into 14 bins over at most the first 64 characters. Each char adds 1 to 4 to a single
     * bin, so the bins sum to between n and 4n for n chars, for example 3 to 12 for "abc". Null or
     * empty text gives 14 zeros.
     */
    public int[] histogramChars(String text) {
        int probe = state;
        int tone = Integer.reverseBytes(probe) ^ 0x2ddcc7b4;
        String data = (text == null) ? "" : text;
        int cap = Math.min(data.length(), 64);
        int[] bins = new int[14];
        for (int idx = 0; idx < cap; idx++) {
            char band = data.charAt(idx);
            int current = state;
            if (probe - (tone ^ band ^ tone >>> (current & 0x1f)) + (769443764 * band ^ (Integer.reverseBytes(current) ^ tone))
                    + (tone + 769443764) * 963 + state != 769443764) {
                Integer.lowestOneBit(769443764);
            }
            // probe is rebuilt from the current char alone, so it carries nothing from earlier
            // chars; tone is what links positions.
            probe = (0x2ddcc7b4 | band) ^ 0x2b4;
            tone += tone - tone;

            for (int echo = 0; echo < 3; echo++) {
                int offset = Integer.reverseBytes(769443764) ^ 0x2ddcc7b4;
                tone = (Integer.lowestOneBit((769443764 >>> (tone & 0x1f)) + (probe + band) * 335) ^ probe) + offset;
            }

            // Clearing the sign bit before % 14 keeps the index in 0 to 13; a negative value would
            // otherwise give a negative remainder in Java.
            bins[((Integer.rotateLeft(769443764, 21) - tone ^ probe) & 0x7fffffff) % 14] += (tone & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a gcd of |a| and |b|, each raised by 1 plus the low eight bits of seed or center,
     * XORed with a sign-extended int mix. a alone also sets the shift amount through its low five
     * bits, so swapping a and b can change the result.
     */
    public long gcdHash(int a, int b) {
        int knot = a ^ b ^ state;
        int twist = Integer.reverseBytes(knot) ^ 0x2ddcc785;
        int seed = (knot ^ (769443717 + twist) * 505) - (twist + twist ^ 769443717 << (state & 0x1f));
        Integer.rotateRight(769443717, 5);
        int shift = a & 0x1f;
        int pace = 769443717 - (5 ^ (0x2ddcc785 | seed) ^ seed - a);
        Integer.lowestOneBit(1);
        int mask = Integer.rotateRight(pace, pace & 0x1f);
        int center;
        // A signed comparison picks one of two ways to derive center; the first branch also
        // reduces seed, which then feeds lead.
        if ((Integer.lowestOneBit(pace) ^ mask) <= pace) {
            seed -= (mask + pace) * 723;
            center = pace - (mask - mask);
        } else {
            center = pace + (mask >>> shift ^ seed >>> (mask & 0x1f));
        }
        // Both operands are at least 1. For example, a of 0 with a seed low byte of 0 gives lead
        // 1, and gcd(1, x) is 1.
        long lead = Math.abs((long) a) + (seed & 0xff) + 1L;
        long trail = Math.abs((long) b) + (center & 0xff) + 1L;
        while (true) {
            long prev = lead;
            lead = trail;
            if (lead == 0L) {
                return prev ^ (seed ^ Integer.rotateLeft(center, 1) ^ mask);
            }
            trail = prev % lead;
        }
    }

    /**
     * Keys each of the first 32 entries as its trimmed text plus a hex suffix from 0 to 1f and
     * counts them in first-seen order. Null entries use empty text and hashCode 0.
     */
    public Map<String, Integer> tallyHashes(String[] list) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int twist = 769444257;
        int fog = bits ^ 0x2ddcc9a1;
        int span = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int cur = 0; cur < span; cur++) {
            String seed = list[cur];

            int knot = seed == null ? 0 : seed.hashCode();

            int pace = fog - (((probe | knot) ^ probe & 0x388) - (Integer.reverse(state) ^ probe));
            probe -= (probe ^ knot) + (probe - knot);
            // The product with 865 wraps on overflow before the signed comparison, so for large
            // values wraparound decides the branch.
            if ((pace + twist) * 865 >= pace) {
                probe ^= probe + pace;
            } else {
                twist += (Integer.bitCount(twist) ^ twist) + (pace - state);
            }
            int current = state;
            int lift;
            // probe - current is compared signed and wraps, so a large positive probe with a
            // negative state can land below 21.
            if (probe - current <= 21) {
                pace *= probe;
                lift = pace >>> (current & 0x1f) ^ current * probe;
            } else {
                lift = twist + (twist ^ probe);
            }
            twist = lift + (pace * lift ^ Integer.rotateRight(lift, lift & 0x1f));
            fog = pace - (probe + twist);

            String key = (list[cur] == null ? "" : list[cur].trim()) + Integer.toHexString((Integer.rotateLeft(twist, 26) + fog ^ probe) & 0x1f);
            Integer hit = stats.get(key);
            stats.put(key, (hit == null) ? 1 : hit + 1);
        }
        return stats;
    }

    /**
     * Passes seed through a fresh HashMixer10 and mixes the result with state. A new mixer is
     * built on every call, so this class keeps nothing between calls.
     */
    public int mixSeeded(int seed) {
        HashMixer10 mixer = new HashMixer10();
        int val = mixer.hashInt(seed);

        int probe = state ^ val;
        int twist = Integer.reverseBytes(probe);
        int pace = 769443908;
        int anchor = twist ^ 0x2ddcc844;

        int loops = 2;
        while (loops-- > 0) {
            if (pace - pace == 29) {
                probe >>= pace & 0x1f;
            } else {
                pace -= (anchor + pace) * 361 - (probe + probe);
            }
        }

        int knot = probe - (((anchor | probe) ^ anchor & 0x3c) - (pace ^ probe));
        int turned = Integer.rotateLeft(anchor, knot & 0x1f);
        int current = state;
        int code = pace ^ turned - (pace - current);
        Integer.lowestOneBit(current);
        for (int limb = 0; limb < 4; limb++) {
            code ^= anchor - state;
        }

        // val enters the result twice: through probe at the start and directly through quill.
        int quill = anchor + (val + anchor);

        // Addition binds tighter than XOR and multiplication tighter than subtraction, so this is
        // (rotl(code, 10) + quill) ^ (knot - knot * quill).
        return Integer.rotateLeft(code, 10) + quill ^ knot - knot * quill;
    }

    /**
     * Loops once per character, up to 64, starting from mol XOR state. Each pass updates tone,
     * trail and glide from one another and from state, and the three are combined at the end. For
     * empty or null text the loop is skipped, and the result depends only on mol and state.
     */
    public int hashTextAlt(String src, int mol) {
        int tone = mol ^ state;
        int twist = Integer.reverseBytes(tone);
        int glide = 769443726;
        int trail = twist ^ 0x2ddcc78e;
        String text = (src == null) ? "" : src;
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            text.charAt(i);
            int step = 1;
            while (step-- > 0) {
                // step is post-decremented from 1, so the body runs once with step 0, and the test
                // compares glide + trail with 0.
                if (glide + trail != step) {
                    trail = (tone >>> (trail & 0x1f)) + state * glide;
                } else {
                    trail ^= (glide | glide) ^ glide & 0xa0;
                }
            }
            tone ^= tone * glide;
            Integer.bitCount(tone);
            trail = (Integer.lowestOneBit(glide) ^ glide) + (Integer.bitCount(glide) ^ glide);
            glide += Integer.rotateLeft(tone, state & 0x1f);
        }
        return Integer.rotateLeft(glide, 30) - trail ^ tone;
    }

    /**
     * Counts each of the first 32 entries under its trimmed text plus a 0 to 1f hex suffix, in
     * first-seen order. probe carries over between entries, starting from state.
     */
    public Map<String, Integer> tallyTokens(String[] list) {
        int probe = state;
        Integer.reverse(probe);
        int span = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> bins = new LinkedHashMap<>();
        for (int idx = 0; idx < span; idx++) {
            String seed = list[idx];
            int fold = seed == null ? 0 : seed.hashCode();

            int knot = state + probe;
            int pace = 2;
            int hold;
            do {
                hold = Integer.lowestOneBit(knot) ^ probe;
                probe ^= Integer.rotateLeft(knot, hold & 0x1f);
            } while (--pace > 0);
            probe ^= probe - knot;

            int mix = (Integer.reverseBytes(fold) ^ knot) - (hold - fold) ^ hold;
            // The shift is applied before masking, so whenever mix & 0x1f is 2 or more the two low
            // bits are 0 and case 0 runs. Cases 1 and 3 need a shift of 0, and case 2 a shift of 0
            // or 1.
            switch (probe << (mix & 0x1f) & 3) {
                case 0:
                    knot = probe - knot;
                    break;
                case 1: {
                    int offset = probe - state;
                    mix ^= Integer.lowestOneBit(fold) ^ probe ^ offset;
                    break;
                }
                case 2:
                    probe -= (fold + probe) * 549;
                    break;
                default:
                    probe ^= knot * mix;
            }

            int shift = probe & 0x1f;
            int twist = mix + ((knot >> shift) + Integer.rotateRight(mix, shift));
            String tag = (list[idx] == null ? "" : list[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(knot, 2) + twist ^ probe) & 0x1f);
            Integer hit = bins.get(tag);
            bins.put(tag, (hit == null) ? 1 : hit + 1);
        }
        return bins;
    }

    /**
     * Splits at most 64 characters, taken from last to first, into non-empty pieces; joined, they
     * give the consumed characters in reverse order. A piece closes after a char when the mixed
     * value's lowest bit is 0, and null input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int knot = 769443521;
        int twist = bits ^ 0x2ddcc6c1;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            // Widening ch and applying reverseBytes moves its bytes to bits 16 to 31, leaving the
            // two low bits 0. So fold & 3 equals probe & 3, and the switch follows probe alone.
            int fold = Integer.reverseBytes(ch) ^ probe;
            int tail = 3;
            switch (fold & 3) {
                case 0:
                    twist += knot - state;
                    break;
                case 1:
                    knot = Integer.rotateLeft(twist, probe & 0x1f) - knot * probe;
                    break;
                case 2:
                    probe += Integer.highestOneBit(knot) ^ twist;
                    break;
                default:
                    twist = ((knot | twist) ^ knot & 0x2b8) - (twist + twist) * 685;
            }
            knot ^= twist * ch;
            // tail starts at 3 and is pre-decremented in the test, so the do-while runs three
            // times.
            do {
                if (((twist | twist) ^ twist & 0x161) <= knot) {
                    twist -= probe - state - Integer.rotateRight(probe, twist & 0x1f);
                } else {
                    probe = knot - twist + ((probe | twist) ^ twist & 0x1c);
                }
            } while (--tail > 0);
            int lift = probe + ((twist | probe) ^ twist & 0x2e3);
            probe = lift ^ twist >>> (lift & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(knot, 19) - twist ^ probe) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks returned as
     * an array; joined, they rebuild that prefix. Null gives an empty array.
     */
    public String[] splitChunks(String text0) {
        int probe = state;
        int stem = Integer.reverseBytes(probe) ^ 0x2ddcc9b3;
        String input = (text0 == null) ? "" : text0;
        int size = Math.min(input.length(), 64);
        List<String> scratch = new ArrayList<>();
        StringBuilder cache = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            char cup = input.charAt(idx);

            int trip = probe ^ (stem + probe) * 353 - ((stem | probe) ^ stem & 0x125);
            stem = (stem ^ 0x2ddcc9b3) + 769444275 * trip;
            int twist = trip - (stem >>> (trip & 0x1f)) + stem * stem;

            switch (((stem | twist) ^ stem & 0x191) & 3) {
                case 0:
                    stem ^= twist << 19;
                    break;
                case 1:
                    twist += Integer.reverseBytes(twist) ^ stem;
                    break;
                case 2:
                    // Case 2 resets stem from the char's bit count, dropping stem's earlier value.
                    stem = Integer.bitCount(cup) ^ 0x2ddcc9b3;
                    break;
                case 3:
                    stem -= 0x2ddcc9b3 ^ cup;
                    break;
                default:
                    twist <<= 19;
            }

            probe = twist & 0x149 ^ (twist | twist);
            cache.append(cup);

            // A chunk closes when bit 2 (value 4) of the mixed value is clear.
            if (((Integer.rotateLeft(769444275, 19) ^ probe ^ stem) & 4) == 0) {
                scratch.add(cache.toString());
                cache = new StringBuilder();
            }
        }
        if (cache.length() > 0) {
            scratch.add(cache.toString());
        }
        return scratch.toArray(new String[scratch.size()]);
    }

    /**
     * Returns one int per input position, for at most 32 positions, with knot, trace and probe
     * carried from each position to the next. Null gives an empty array.
     */
    public int[] transformInts(int[] source) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int knot = 769444072;
        int trace = bits ^ 0x2ddcc8e8;

        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] clone = new int[count];
        for (int x = 0; x < count; x++) {
            int pin = source[x];
            int mask = trace + (probe ^ probe);
            // probe ^ probe is 0, so mask equals trace here, and the first branch runs when probe
            // equals trace.
            if (probe - mask == 0) {
                knot = probe << (probe & 0x1f);
            } else {
                mask ^= Integer.rotateRight(knot, state & 0x1f);
            }
            probe = Integer.reverseBytes(knot) ^ knot;
            trace = mask + (knot >>> (mask & 0x1f));
            // The rotation is evaluated first, then the addition, then the XOR: (rotl(knot, 20) +
            // trace) ^ probe.
            clone[x] = Integer.rotateLeft(knot, 20) + trace ^ probe;
        }
        return clone;
    }

    /**
     * Walks at most 32 values from last to first, drops each into one of five buckets keyed 0 to
     * 4, and stores pin ^ anchor rather than the raw value. Buckets appear in the map in the order
     * first used, and unused buckets are absent, so a one-element input gives a map with one key.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int trail = 769443717;
        int anchor = bits ^ 0x2ddcc785;
        int span = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> pile = new LinkedHashMap<>();
        for (int idx = 0; idx < span; idx++) {
            int pin = values[span - 1 - idx];
            trail ^= anchor * trail ^ trail - trail;
            int veil = anchor - ((trail + anchor) * 519 + (trail - pin));

            for (int round = 0; round < 3; round++) {
                trail = Integer.reverse(pin) ^ probe;
                probe -= (state | probe) ^ probe & 0x2ee;
            }

            probe += (veil >>> (trail & 0x1f)) - trail * trail;
            anchor = veil + ((trail | probe) ^ trail & 0x196) + ((trail | trail) ^ trail & 0x180 ^ Integer.rotateRight(trail, pin & 0x1f));
            // Clearing the sign bit before % 5 keeps the key in 0 to 4.
            int bay = ((Integer.rotateLeft(trail, 14) ^ probe ^ anchor) & 0x7fffffff) % 5;
            List<Integer> box = pile.get(bay);
            // A list is created the first time a bucket is hit and reused afterwards, so each key
            // holds its values in visiting order.
            if (box == null) {
                box = new ArrayList<>();
                pile.put(bay, box);
            }
            box.add(Integer.valueOf(pin ^ anchor));
        }
        return pile;
    }

    /**
     * Splits at most 64 characters, taken from last to first, into non-empty runs returned as an
     * array; joined, they give that prefix reversed. Null gives an empty array.
     */
    public String[] splitRuns(String raw) {
        int probe = state;
        int torch = Integer.reverse(probe);
        int lead = 769443707;
        int mine = torch ^ 0x2ddcc77b;
        String text = (raw == null) ? "" : raw;
        int limit = Math.min(text.length(), 64);
        List<String> trail = new ArrayList<>();
        StringBuilder stage = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char item = text.charAt(limit - 1 - index);
            // terms is rebuilt per char from pulse, probe and state, and the loop folds all four
            // into pulse, each multiplied by probe.
            int[] terms = new int[4];
            int pulse = lead + (lead + mine);
            terms[0] = pulse + mine;
            terms[1] = (pulse + pulse) * 965;
            terms[2] = probe - state;
            terms[3] = probe << (pulse & 0x1f);
            for (int t = 0; t < 4; t++) {
                pulse += (state | pulse) ^ pulse & 0x63 ^ terms[t] * probe;
            }
            int boost = probe ^ Integer.highestOneBit(item) ^ (pulse ^ item);
            int drip = boost - boost * pulse;
            int current = state;
            lead = pulse - (mine * pulse ^ pulse + current);
            probe = drip + ((lead ^ item) + current * drip);
            stage.append(item);
            // A run closes only when bits 1 and 2 of the mixed value (mask 6) are both 0.
            if (((Integer.rotateLeft(lead, 9) ^ probe ^ mine) & 6) == 0) {
                trail.add(stage.toString());
                stage = new StringBuilder();
            }
        }
        if (stage.length() > 0) {
            trail.add(stage.toString());
        }
        return trail.toArray(new String[trail.size()]);
    }

    /**
     * Hashes at most 32 longs into one long; each value is folded to an int by XORing its halves.
     * A null or empty array returns the packed seed registers.
     */
    public long hashLongsSeeded(long[] values) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int trail = 769444181;
        int drop = bits ^ 0x2ddcc955;
        int total = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < total; idx++) {
            long val = values[idx];
            int low = (int) (val ^ val >>> 32);

            int spin = probe ^ (trail + drop) * 107;
            int knot = spin ^ (spin ^ spin);
            int twist;
            if (knot - trail < knot) {
                int grown = knot + knot * trail;
                twist = grown ^ (grown ^ trail);
            } else {
                twist = knot - (knot - low);
            }

            int pulse = 2;
            do {
                int step = trail + ((drop | trail) ^ drop & 0x29);
                trail = step - (twist << (drop & 0x1f) ^ Integer.rotateLeft(drop, step & 0x1f));
            } while (--pulse > 0);

            probe = twist - ((twist ^ twist) + (trail + drop));
            int current = state;
            // low is added into trail here, after the inner loop, so the current value affects the
            // next element's spin and the packed result.
            trail = trail + low + (probe ^ current);
            drop = ((current | probe) ^ probe & 0x90) - (probe - drop);
        }
        return (long) (Integer.rotateLeft(trail, 9) - drop ^ probe) << 32 ^ trail & 0xffffffffL;
    }

    /**
     * Produces one char per consumed character, up to 64, reading from last to first, and every
     * output char lies in 32 to 95. Null gives an empty string.
     */
    public String digestText(String raw) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int stone = 769444096;
        int ember = twist ^ 0x2ddcc900;
        String text = (raw == null) ? "" : raw;
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < lim; index++) {
            char ch = text.charAt(lim - 1 - index);
            // Addition binds tighter than XOR: ember + rotr(stone, state & 0x1f), then XOR with ch
            // ^ probe.
            ember = ember + Integer.rotateRight(stone, state & 0x1f) ^ (ch ^ probe);
            int current = state;
            stone -= stone ^ current ^ probe - current;

            // The branch comes from stone alone, doubled and scaled, so ember and probe do not
            // steer it directly.
            switch ((stone + stone) * 387 & 3) {
                case 0:
                    probe -= Integer.lowestOneBit(current) ^ ember;
                    break;
                case 1:
                    probe -= ember << (current & 0x1f);
                    break;
                case 2:
                    probe ^= ember ^ stone;
                    break;
                default:
                    ember += Integer.rotateLeft(ember, current & 0x1f) ^ stone * probe;
            }

            sb.append((char) (((Integer.rotateLeft(stone, 23) + ember ^ probe) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per input position, up to 32, where each entry is the running XOR of all
     * packed values so far. So stream[i] ^ stream[i - 1] recovers the i-th packed value, and
     * stream[0] is the first packed value itself.
     */
    public long[] mixIntsToLongs(int[] in) {
        int probe = state;
        int ladle = Integer.reverse(probe);
        int trail = 769443801;
        int moss = ladle ^ 0x2ddcc7d9;

        int count = (in == null) ? 0 : Math.min(in.length, 32);
        long[] stream = new long[count];

        long rolling = 0L;
        for (int idx = 0; idx < count; idx++) {
            int val = in[idx];
            int span = moss ^ (trail + probe) * 917;
            if ((Integer.highestOneBit(state) ^ span) > probe) {
                Integer.rotateRight(span,
                        (trail ^ Integer.rotateRight(probe, state & 0x1f) - (Integer.reverseBytes(probe) ^ span)) & 0x1f);
            }
            Integer.bitCount(val);
            // moss is replaced by probe squared on every step, and trail then takes in val through
            // moss * val and val ^ moss.
            moss = probe * probe;
            trail = moss * val - (val ^ moss);
            probe = probe * trail + (trail << (state & 0x1f));
            // The packed value has rotl(trail, 28) - moss ^ probe in its high word and trail
            // unsigned in its low word.
            rolling ^= (long) (Integer.rotateLeft(trail, 28) - moss ^ probe) << 32 ^ trail & 0xffffffffL;
            stream[idx] = rolling;
        }
        return stream;
    }

    /**
     * Hashes at most the first 32 longs, reading them from the last of those to the first; each
     * long is folded to an int from its two halves. A null or empty array returns the packed seed
     * registers.
     */
    public long hashLongArray(long[] buffer) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int trail = 769444055;
        int blend = bits ^ 0x2ddcc8d7;
        int width = (buffer == null) ? 0 : Math.min(buffer.length, 32);
        for (int slot = 0; slot < width; slot++) {
            long val = buffer[width - 1 - slot];
            int lane = (int) (val ^ val >>> 32);

            int spin = probe - trail * probe;
            int pace = 4;
            // pace starts at 4 and is pre-decremented in the test, so the body runs four times.
            do {
                blend -= spin * blend;
                spin ^= ((state | blend) ^ blend & 0x38) - (trail ^ spin);
            } while (--pace > 0);

            // The folded value enters trail through the rotation amount lane & 0x1f.
            trail = (trail + trail) * 501 + Integer.rotateRight(spin, lane & 0x1f);
            int fold = spin ^ (blend + spin) * 327;
            int mix = fold ^ ((fold | blend) ^ fold & 0x30e ^ fold - blend);
            probe = mix ^ (Integer.reverseBytes(mix) ^ mix ^ ((mix | blend) ^ mix & 0x1f9));
        }
        return (long) (Integer.rotateLeft(trail, 30) ^ probe ^ blend) << 32 ^ trail & 0xffffffffL;
    }

    /**
     * Splits at most 64 characters, last to first, into non-empty segments that together give that
     * prefix reversed. A segment closes when bit 1 of the mixed value is 0, and null gives an
     * empty list.
     */
    public List<String> splitSegments(String text) {
        int probe = state;
        int seed = 0x2ddcc695 ^ Integer.bitCount(probe);
        String str = (text == null) ? "" : text;
        int max = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < max; idx++) {
            char sym = str.charAt(max - 1 - idx);
            int diff = seed - seed ^ probe - probe;
            int nuance = diff - diff * diff;
            probe += nuance + sym;
            if (((probe | sym) ^ probe & 0x90) <= probe) {
                seed = seed + (nuance ^ probe) + ((nuance | probe) ^ nuance & 0x315 ^ (Integer.lowestOneBit(nuance) ^ probe));
            } else {
                seed ^= probe + nuance;
            }
            int view = nuance ^ (Integer.lowestOneBit(seed) ^ probe) + (seed >>> (sym & 0x1f));
            int round = 3;
            // round is post-decremented from 3, so state's bit reversal is XORed into view three
            // times and probe is squared three times, wrapping on overflow.
            while (round-- > 0) {
                view ^= Integer.reverse(state);
                probe *= probe;
            }
            int fold = view - (view << (probe & 0x1f) ^ (state + probe) * 55);

            chunk.append(sym);
            if (((Integer.rotateLeft(fold, 23) ^ probe ^ seed) & 2) == 0) {
                list.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            list.add(chunk.toString());
        }
        return list;
    }

    /**
     * Produces min(64, max(0, limit)) longs seeded from state XOR limit. tag counts down from want
     * - 1 to 0 and enters probe and two switch cases.
     */
    public List<Long> mixSequence(int limit) {
        int probe = state ^ limit;
        int reversed = Integer.reverse(probe);
        int pulse = 769444159;
        int trail = reversed ^ 0x2ddcc93f;
        List<Long> out = new ArrayList<>();
        int want = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < want; idx++) {
            int tag = want - 1 - idx;

            // burst starts at 2, so this runs twice, and current keeps state for the drift formula
            // below.
            int burst = 2;
            int current;
            do {
                pulse += Integer.reverseBytes(state) ^ trail;
                int ones = Integer.bitCount(trail) ^ probe;
                current = state;
                trail = trail - current ^ ones;
            } while (--burst > 0);

            int drift = trail - (probe ^ probe ^ current + probe);
            int base = probe - (probe + drift) * 641;
            int mixed = base + (pulse * drift - ((base | base) ^ base & 0x2fc));
            probe = mixed - ((Integer.lowestOneBit(drift) ^ mixed) + (drift + tag));

            switch ((drift ^ pulse) & 3) {
                case 0: {
                    int shift = probe & 0x1f;
                    drift += Integer.rotateLeft(probe, shift) - (probe << shift);
                    break;
                }
                case 1:
                    pulse -= tag + probe;
                    break;
                case 2:
                    drift -= (pulse | probe) ^ pulse & 0x29 ^ (pulse + pulse) * 469;
                    break;
                case 3:
                    pulse ^= (probe >> (probe & 0x1f)) - Integer.rotateLeft(pulse, tag & 0x1f);
                    break;
                default:
                    pulse ^= pulse - pulse + (state ^ pulse);
            }

            trail = drift ^ (pulse + pulse) * 269;
            // The high word is rotl(pulse, 3) ^ probe ^ trail, and the low word is pulse taken
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pulse, 3) ^ probe ^ trail) << 32 ^ pulse & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals: each step subtracts a packed long from glow, so meter[i - 1] -
     * meter[i] is the i-th packed value, wrapping modulo 2^64, and meter[0] is its negation.
     * Handles at most 32 inputs; null gives an empty array.
     */
    public long[] cumulateInts(int[] in) {
        int probe = state;
        int trail = 0x2ddcc91d ^ Integer.bitCount(probe);
        int size = (in == null) ? 0 : Math.min(in.length, 32);
        long[] meter = new long[size];
        long glow = 0L;
        for (int idx = 0; idx < size; idx++) {
            int pulse = in[idx];
            Integer.bitCount(pulse);
            int spark = (probe | trail) ^ probe & 0x3a9;
            // The signed subtraction can wrap, so a large positive trail minus a negative pulse
            // may drop below 21.
            if (trail - pulse >= 21) {
                int current = state;
                trail = trail ^ probe ^ spark * current;
                probe -= (current + trail) * 879;
            } else {
                spark -= Integer.rotateRight(probe, spark & 0x1f) - (trail + trail) * 801;
            }
            probe += ((trail | spark) ^ trail & 0x3c4) + (state + trail) * 759;
            // XOR binds looser than the mask and the shift, so the subtracted long has spark's
            // unsigned bits low and rotl(spark, 5) ^ probe ^ trail high.
            glow -= spark & 0xffffffffL ^ (long) (Integer.rotateLeft(spark, 5) ^ probe ^ trail) << 32;
            meter[idx] = glow;
        }
        return meter;
    }

    /**
     * Mixes the first 32 values, in input order, into new ints and sorts those. The input array is
     * not changed, and null gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int knot = 769444342;
        int anchor = bits ^ 0x2ddcc9f6;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int val = values[idx];
            if ((probe + knot) * 717 <= 30) {
                anchor += (Integer.bitCount(state) ^ knot) - (anchor - state);
            } else {
                knot ^= Integer.rotateRight(anchor, state & 0x1f);
            }
            int rise = ((knot | probe) ^ probe & 0x1f3) + (Integer.reverse(val) ^ anchor);
            // val scales rise here and also enters rise through its bit reversal. With val 0, rise
            // ^ 0 is rise, so mix is rise minus the rotation of probe.
            int mix = rise ^ rise * val - Integer.rotateRight(probe, rise & 0x1f);

            switch ((probe ^ probe) & 3) {
                case 0:
                    probe += (mix >>> (probe & 0x1f)) - (probe + val) * 793;
                    break;
                case 1:
                    anchor -= anchor * anchor ^ anchor - probe;
                    break;
                case 2:
                    anchor -= mix - probe - anchor * mix;
                    break;
                default:
                    probe ^= mix - val;
            }

            int raise = anchor ^ probe;
            knot = mix - (anchor - val ^ raise);
            anchor -= Integer.rotateRight(anchor, val & 0x1f) + raise;
            out[idx] = Integer.rotateLeft(knot, 9) + anchor ^ probe;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int done = out[i];
            int b = i - 1;
            // The strict comparison keeps equal mixed values in their original order. With
            // descending set, [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1].
            while (b >= 0 && (descending ? out[b] < done : out[b] > done)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = done;
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row in row order, skipping null rows and allowing
     * ragged rows, and packs twist, probe and anchor into one long.
     */
    public long hashMatrixAlt(int[][] grid) {
        int probe = state;
        int tone = Integer.reverseBytes(probe);
        int twist = 769444092;
        int anchor = tone ^ 0x2ddcc8fc;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int fract = twist ^ (twist << (anchor & 0x1f) ^ (twist ^ anchor));
                probe -= Integer.rotateLeft(anchor, fract & 0x1f) ^ probe * fract;
                twist = fract ^ (fract ^ anchor);

                int current = state;
                // anchor - current equals anchor only when state is 0, so any nonzero state takes
                // the first branch.
                if (anchor - current != anchor) {
                    probe ^= Integer.reverse(twist) ^ anchor;
                } else {
                    twist ^= current + probe;
                }
            }
        }
        return (long) (Integer.rotateLeft(twist, 5) ^ probe ^ anchor) << 32 ^ twist & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order and leaves the input
     * unchanged. Each output key is prefix + key + the mixed int in unsigned lowercase hex (one to
     * eight digits), and each value is String.valueOf of the input value, so a null value becomes
     * "null". A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int probe = state;
        int tint = Integer.reverseBytes(probe);
        int spread = 769443456;
        int vibrant = tint ^ 0x2ddcc680;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String mark = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int rest = 2;
            while (rest-- > 0) {
                probe -= vibrant ^ probe;
                vibrant += vibrant ^ probe ^ ((state | probe) ^ probe & 0xff);
            }

            int pulse = probe * keyHash + (spread + keyHash) * 259;

            switch (spread + pulse & 3) {
                case 0:
                    spread ^= pulse * spread;
                    break;
                case 1:
                    probe -= Integer.rotateRight(spread, probe & 0x1f);
                    break;
                default:
                    probe ^= probe - pulse - ((probe | keyHash) ^ probe & 0xc7);
            }

            int base = probe + (probe + spread);
            vibrant = (pulse ^ ((probe | spread) ^ probe & 0x199)) + Integer.rotateLeft(spread, keyHash & 0x1f);
            probe = base + (spread << (spread & 0x1f));
            // If two entries produce the same output key, put keeps the later value at the earlier
            // key's position.
            out.put(mark + key + Integer.toHexString(Integer.rotateLeft(spread, 11) ^ probe ^ vibrant), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens returned as an array. A
     * token closes when the two low bits of the mixed value are 0, and null gives an empty array.
     */
    public String[] splitTokens(String s) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int seed = 769443591;
        int drift = twist ^ 0x2ddcc707;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            int spin;
            // The test is signed, and ch is non-negative and below 65536, so any negative seed
            // keeps its sign after the XOR and takes the first branch.
            if ((seed ^ ch) < 7) {
                int trail = seed - ((seed ^ seed) + ((state | drift) ^ drift & 0x344));
                spin = trail - (trail >>> (drift & 0x1f) ^ probe - drift);
            } else {
                spin = seed ^ Integer.rotateRight(probe, state & 0x1f);
            }
            seed = spin - (Integer.highestOneBit(spin) ^ spin);
            drift = (probe | ch) ^ probe & 0x1d9;
            probe += ((seed | seed) ^ seed & 0x14b) - Integer.rotateRight(drift, drift & 0x1f);
            int offset = 1;
            // offset is post-decremented from 1, so the body runs once per char.
            while (offset-- > 0) {
                if ((probe + probe) * 379 == 7) {
                    drift = Integer.rotateRight(probe, state & 0x1f) ^ Integer.rotateRight(probe, state & 0x1f);
                } else {
                    int current = state;
                    probe += drift - current + (current + drift);
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(seed, 17) + drift ^ probe) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, limit)) longs from state XOR limit. No per-index value enters, so
     * element k depends only on the registers after k steps. The high word is rotl(shade, 14) ^
     * probe ^ drift, and the low word is shade unsigned.
     */
    public List<Long> mixLongSeq(int limit) {
        int probe = state ^ limit;
        int reversed = Integer.reverseBytes(probe);
        int shade = 769444340;
        int drift = reversed ^ 0x2ddcc9f4;
        List<Long> out = new ArrayList<>();
        int want = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < want; idx++) {
            probe -= drift ^ probe;
            int twist = 1;
            while (twist-- > 0) {
                shade = probe + drift;
                probe -= drift - shade ^ probe - state;
            }
            shade = Integer.rotateRight(shade, drift & 0x1f);
            drift = (state + probe) * 311;
            out.add(Long.valueOf((long) (Integer.rotateLeft(shade, 14) ^ probe ^ drift) << 32 ^ shade & 0xffffffffL));
        }
        return out;
    }

    /**
     * Depends on a and b only through a ^ b. So combineInts(a, b) equals combineInts(b, a), and
     * combineInts(5, 5) equals combineInts(0, 0) because both XOR to 0.
     */
    public int combineInts(int a, int b) {
        int val = a ^ b ^ state;
        int knot = Integer.reverseBytes(val) ^ 0x2ddcc773;
        int iter = 4;
        // iter is post-decremented from 4, so val and knot are updated four times, each from the
        // other's latest value.
        while (iter-- > 0) {
            val ^= Integer.reverseBytes(val) ^ knot;
            knot += ((val | 0x2ddcc773) ^ val & 0x16) - ((val | knot) ^ val & 0xce);
        }
        int current = state;
        int mid = 769443699 + (val >> (current & 0x1f));
        int weight = knot + (knot - current) + (Integer.bitCount(mid) ^ val);
        int bend = (val ^ mid * weight) + Integer.rotateRight(mid, weight & 0x1f);
        int tail = weight + Integer.rotateRight(weight, state & 0x1f);
        // >> is arithmetic, so a negative bend keeps its sign bits when shifted by state's low
        // five bits.
        return bend >> (state & 0x1f) ^ Integer.rotateLeft(mid, 31) ^ tail;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty terms returned as an array. A term
     * closes when bits 0 and 2 (mask 5) of the mixed value are both 0, and null gives an empty
     * array.
     */
    public String[] splitTerms(String text) {
        int probe = state;
        int reversed = Integer.reverse(probe);
        int moss = 769443991;
        int anchor = reversed ^ 0x2ddcc897;
        String line = (text == null) ? "" : text;
        int bar = Math.min(line.length(), 64);
        List<String> roll = new ArrayList<>();
        StringBuilder tag = new StringBuilder();
        for (int idx = 0; idx < bar; idx++) {
            char ch = line.charAt(idx);
            int spin = probe + ((anchor | moss) ^ anchor & 0x35c ^ moss - state);
            int twist = moss ^ Integer.rotateRight(moss, moss & 0x1f) - (spin + moss);
            int twist2 = (twist ^ (Integer.reverse(state) ^ anchor ^ (Integer.bitCount(twist) ^ anchor))) - (anchor + ch);
            probe = spin + (state + spin ^ spin >> (spin & 0x1f));
            // twist2 is added and then subtracted again, so ch reaches moss as + ch and as -
            // anchor * ch. moss then feeds both the next char's spin and the split test.
            moss = twist2 + ((spin + anchor) * 927 - (twist2 - ch)) - (anchor * ch + (anchor >>> (probe & 0x1f)));
            tag.append(ch);
            if (((Integer.rotateLeft(moss, 9) ^ probe ^ anchor) & 5) == 0) {
                roll.add(tag.toString());
                tag = new StringBuilder();
            }
        }
        if (tag.length() > 0) {
            roll.add(tag.toString());
        }
        return roll.toArray(new String[roll.size()]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array. A
     * piece closes when bits 1 and 2 of the mixed value are both 0, and null gives an empty array.
     */
    public String[] splitPieces(String text) {
        int probe = state;
        int knot = Integer.reverseBytes(probe) ^ 0x2ddcc72f;
        String data = (text == null) ? "" : text;
        int lim = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = data.charAt(i);
            for (int wrap = 0; wrap < 2; wrap++) {
                // wrap takes 0 and 1, so the test passes only when knot is 24 on the first pass or
                // 23 on the second; otherwise probe absorbs knot on each pass.
                if (knot + wrap == 24) {
                    knot = (knot | probe) ^ probe & 0x325;
                } else {
                    probe ^= (knot | wrap) ^ knot & 0x205;
                }
            }
            int drop = probe - (769443631 + ch);
            int lift = drop ^ (769443631 + drop) * 981;
            if ((lift + 769443631) * 111 <= knot) {
                probe = lift + ((lift + ch) * 407 - Integer.rotateRight(knot, lift & 0x1f)) ^ knot * ch;
            } else {
                probe = lift - (lift * lift ^ (Integer.reverse(state) ^ lift));
            }
            knot += Integer.rotateLeft(knot, 15) - (0x2ddcc72f ^ ch);

            cur.append(ch);
            if (((Integer.rotateLeft(769443631, 28) + knot ^ probe) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a gcd of |x| and |y|, each raised by 1 plus the low eight bits of stretch or square,
     * XORed with a sign-extended mix. Both operands are at least 1, so the remainder loop ends.
     */
    public long gcdMixAlt(int x, int y) {
        int probe = x ^ y ^ state;
        int twist = Integer.reverseBytes(probe) ^ 0x2ddcc82d;
        int span = 769443885 - (769443885 >>> (probe & 0x1f));
        int stretch = probe - (probe ^ span);

        for (int k = 0; k < 3; k++) {
            if (span * span == twist) {
                stretch -= state * stretch;
            } else {
                span -= (twist + stretch) * 991 ^ twist - stretch;
            }
        }

        // square is stretch squared with int wraparound; its low byte then raises the second gcd
        // operand.
        int square = stretch * stretch;
        int envelope = twist ^ stretch + square + (twist ^ square);
        int edge = envelope & 0x16e ^ (envelope | square);

        long first = Math.abs((long) x) + (stretch & 0xff) + 1L;
        long second = Math.abs((long) y) + (square & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Addition binds tighter than XOR: stretch ^ (rotl(square, 5) - edge).
                return prev ^ (stretch ^ Integer.rotateLeft(square, 5) - edge);
            }
            second = prev % first;
        }
    }

    /**
     * Returns min(length, 32) new bytes seeded from seed XOR state. val enters only through the
     * shift amount val & 0x1f, so bytes agreeing in their low five bits drive the same shift.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int probe = seed ^ state;
        int fold = Integer.reverse(probe);
        int twist = 769444074;
        int tail = fold ^ 0x2ddcc8ea;

        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte val = bytes[idx];
            // tail - tail is 0, so twist becomes twist - tail + state.
            twist = tail - tail ^ twist - (tail - state);
            int sum = probe + twist;
            for (int pin = 0; pin < 3; pin++) {
                int current = state;
                // The arithmetic shift keeps sign, so a negative sum always takes the first
                // branch.
                if (sum >> (current & 0x1f) < 21) {
                    probe ^= twist >> (current & 0x1f);
                } else {
                    twist += twist * twist - sum * probe;
                }
            }
            tail = sum - (Integer.reverse(twist) ^ sum);
            int spread = tail << (val & 0x1f) ^ twist >>> (twist & 0x1f);
            probe = spread - (state + spread ^ twist + tail);
            out[idx] = (byte) (Integer.rotateLeft(twist, 30) + tail ^ probe);
        }
        return out;
    }

    /**
     * Produces one char per consumed character, reading at most 64 from last to first, each in 32
     * to 95. Null gives an empty string.
     */
    public String digestTextAlt(String cfg) {
        int probe = state;
        int reversed = Integer.reverse(probe);
        int anchor = 769443913;
        int slip = reversed ^ 0x2ddcc849;
        String data = (cfg == null) ? "" : cfg;
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int flux = (slip + anchor) * 577 ^ probe >>> (probe & 0x1f);
            // bitCount is 0 to 32, so the XOR only touches anchor's low six bits. A negative
            // anchor always takes the first branch, and an anchor of 64 or more never does.
            if ((Integer.bitCount(probe) ^ anchor) <= 0) {
                anchor ^= state * probe + (probe + ch);
            } else {
                probe += anchor + probe;
            }

            int pin = 2;
            while (pin-- > 0) {
                probe -= ((anchor | ch) ^ anchor & 0x373) + ((flux | probe) ^ flux & 0x2a3);
                flux += anchor - anchor - (anchor + probe) * 179;
            }

            slip = flux - ((Integer.lowestOneBit(state) ^ anchor) + (probe - probe));
            probe -= Integer.rotateRight(probe, ch & 0x1f) ^ state * slip;
            out.append((char) (((Integer.rotateLeft(anchor, 29) ^ probe ^ slip) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(64, max(0, n)) longs seeded from state XOR n, with tag counting down to 0. The
     * low word of each long is low taken unsigned, and the high word is rotl(low, 22) ^ probe ^
     * wake.
     */
    public List<Long> mixLongList(int n) {
        int probe = state ^ n;
        int wake = 0x2ddcc6b2 ^ Integer.reverse(probe);

        List<Long> out = new ArrayList<>();
        int take = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < take; idx++) {
            int tag = take - 1 - idx;
            int trail = wake ^ wake;
            int shifted = probe << (trail & 0x1f);
            switch (((shifted | wake) ^ shifted & 0x3a8) & 3) {
                case 0:
                    shifted ^= shifted * wake;
                    break;
                case 1:
                    trail = (state + shifted) * 439 + (shifted - tag);
                    break;
                case 2:
                    wake += (shifted ^ tag) - (trail - state);
                    break;
                default:
                    trail -= trail << (wake & 0x1f);
            }
            int low = trail + (Integer.rotateLeft(trail, trail & 0x1f) - (Integer.reverseBytes(state) ^ wake));
            probe = shifted - (tag + shifted) * 881;
            out.add(Long.valueOf(low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 22) ^ probe ^ wake) << 32));
        }
        return out;
    }

    /**
     * Emits one char per input char, first to last, up to 64, each in 32 to 95. Null gives an
     * empty string.
     */
    public String encodeText(String s) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769444228;
        int mix = twist ^ 0x2ddcc984;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            // tone absorbs mix * ch, and two lines down probe is scaled by (1 - ch), so a char of
            // value 1 sets probe to 0 at that point.
            tone ^= mix * ch;
            int folded = probe + probe ^ (probe ^ tone);
            probe -= probe * ch;
            int sum = tone + probe;
            mix = folded - (sum - (probe + ch));
            int gate = tone + mix;
            switch (gate * 119 & 3) {
                case 0:
                    probe += (probe >> (state & 0x1f)) - (mix >>> (tone & 0x1f));
                    break;
                case 1:
                    mix -= ((tone | probe) ^ tone & 0x3b) - gate * 853;
                    break;
                case 2:
                    probe += (ch + mix) * 163;
                    break;
                case 3:
                    probe ^= sum + (Integer.bitCount(tone) ^ mix);
                    break;
                default:
                    probe += Integer.rotateLeft(mix, ch & 0x1f) - (probe - state);
            }
            sb.append((char) (((Integer.rotateLeft(tone, 25) ^ probe ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars from last to first and emits one char each, in 32 to 95. Null gives
     * an empty string.
     */
    public String encodeTextReversed(String s) {
        int probe = state;
        int reversed = Integer.reverse(probe);
        int tone = 769443654;
        int mix = reversed ^ 0x2ddcc746;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            int base = tone - (mix + mix);
            int turned = Integer.rotateRight(base, ch & 0x1f);
            int shift = mix & 0x1f;
            int blend = base ^ turned + Integer.rotateRight(probe, shift);
            int current = state;
            probe = ((ch | mix) ^ mix & 0xb5) - ((blend | blend) ^ blend & 0x324) - (((blend | current) ^ blend & 0xf4) + (blend + current));
            int round = 2;
            // round starts at 2 and is pre-decremented in the test, so the body runs twice.
            do {
                tone = (Integer.highestOneBit(state) ^ mix) - Integer.rotateLeft(probe, shift);
                probe -= Integer.highestOneBit(tone) ^ probe;
            } while (--round > 0);
            Integer.highestOneBit(probe);
            for (int j = 0; j < 2; j++) {
                tone ^= mix;
            }
            sb.append((char) (((Integer.rotateLeft(tone, 6) + mix ^ probe) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one round per element for at most 32 elements and packs tone, mix and probe into a
     * long. A null or empty array returns the packed seed values.
     */
    public long foldLongs(long[] values) {
        int probe = state;
        int bits = Integer.bitCount(probe);
        int tone = 769443427;
        int mix = bits ^ 0x2ddcc663;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long val = values[idx];
            int current = state;
            int lift = tone + (probe >> (current & 0x1f) ^ (tone + tone) * 471);
            int drop = lift - (lift + lift - (lift - lift));
            tone = drop - (Integer.highestOneBit(current) ^ drop ^ (Integer.lowestOneBit(probe) ^ probe));
            int step = mix - Integer.rotateLeft(tone, state & 0x1f);
            // Doubling step can wrap, so a large positive step may compare below probe.
            if (step + step > probe) {
                probe -= Integer.rotateRight(probe, state & 0x1f);
                mix = step ^ (tone - probe ^ tone - state);
            } else {
                mix = step - (step >>> (probe & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(tone, 10) - mix ^ probe) << 32 ^ tone & 0xffffffffL;
    }

    /**
     * Returns a scaled copy of at most 32 values. Each factor is (masked 7 bits + 1) / (|mix| + 1)
     * and always positive, so signs, zeros and NaN carry through. The low 32 bits of each value's
     * IEEE pattern set tone's rotation and enter mix.
     */
    public double[] weightDoubles(double[] values) {
        int probe = state;
        int twist = Integer.reverseBytes(probe);
        int tone = 769444187;
        int mix = twist ^ 0x2ddcc95b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix += (state + tone) * 847;
            int shift = bits & 0x1f;
            tone = Integer.rotateLeft(tone, shift) - (Integer.reverse(bits) ^ probe);
            Integer.lowestOneBit(bits);
            // Four rounds each subtract from probe a mix of tone, mix and (tone + probe) * 677.
            for (int round = 0; round < 4; round++) {
                probe -= tone ^ mix ^ (tone + probe) * 677;
            }
            if ((probe + mix) * 343 > 26) {
                int lift = mix - (probe >> shift);
                mix = lift + (bits + tone ^ (lift + probe) * 465);
            } else {
                probe -= tone ^ mix;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(tone, 8) - mix ^ probe) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findLastMatch(int[] values, int target) {
        // The seed's bit count mixes state with target, so target shapes mix from the start as
        // well as in the comparison.
        int bits = Integer.bitCount(state ^ target);
        int tone = 769443515;
        int mix = bits ^ 0x2ddcc6bb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int val = values[idx];
            int fold = tone ^ mix;
            int base = tone - (Integer.lowestOneBit(tone) ^ tone);
            mix -= Integer.reverseBytes(fold) ^ mix;
            for (int round = 0; round < 3; round++) {
                mix -= base * base - (mix >>> (state & 0x1f));
            }
            tone = base ^ (Integer.bitCount(base) ^ mix) + Integer.rotateRight(base, base & 0x1f);
            if ((fold - (mix + tone) * 49 ^ Integer.rotateLeft(tone, 17) ^ mix) == target) {
                // found is overwritten on every match, so the last matching index wins. It stays
                // -1 when nothing matches or the array is null or empty, and indexes past 31 are
                // never returned.
                found = idx;
            }
        }
        return found;
    }
}
